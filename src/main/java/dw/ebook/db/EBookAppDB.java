/*
 * Declares the DBFlow database by name and version, together with the migrations that bring older
 * installs up to that version. Each migration adds one TEXT column to the EBookSource table in
 * onPreMigrate, before DBFlow applies that version's update. Version 2 adds is_trial and version 3
 * adds is_subscribe.
 */
package dw.ebook.db;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import dw.ebook.entity.EBookSource;
import dw.ebook.entity.EBookSource_Table;

@Database(name = EBookAppDB.NAME, version = EBookAppDB.VERSION)
public class EBookAppDB {
    public static  final  String NAME = "EBOOKDB";
    public static  final  int VERSION  = 3;


    @Migration(version = 2, database = EBookAppDB.class)
    public static class addIsTrailToEBookSource extends AlterTableMigration<EBookSource> {

        public addIsTrailToEBookSource(Class<EBookSource> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column name is read from the generated table class, so it follows the model
            // field's name.
            addColumn(SQLiteType.TEXT, EBookSource_Table.is_trial.getNameAlias().name());
        }
    }

    /*
     *    修改 EBooksource
     *
     *           添加  is_subscribe  1 代表未订阅  2：免费  3：付费
     * */
    @Migration(version = 3, database = EBookAppDB.class)
    public static class addIsSubscribeToEBookSource extends AlterTableMigration<EBookSource> {

        public addIsSubscribeToEBookSource(Class<EBookSource> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, EBookSource_Table.is_subscribe.getNameAlias().name());
        }
    }
}
