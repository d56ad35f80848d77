/*
 * Stores per-source trial and subscription flags in the EBookSource table, looked up by source_id.
 * updateSource replaces the whole table, while saveSource updates or creates one row. The getters
 * fall back to false and 1 when a source has no row.
 */
package dw.ebook.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import dw.ebook.entity.EBookBooks_Table;
import dw.ebook.entity.EBookSource;

import java.util.List;

public class EBookSourceDBHelper {

    public static void updateSource(List<EBookSource> sources) {

        if (sources == null || sources.size() == 0)
            return;

        // Every source row is cleared before the list is inserted, so any source missing from the
        // list is dropped. A null or empty list leaves the table untouched.
        SQLite.delete(EBookSource.class)
                .count();

        for (EBookSource source : sources) {
            source.insert();
        }
    }




    public static boolean getIsTrial(String id) {
        EBookSource eBookSource = SQLite.select()
                .from(EBookSource.class)
                .where(EBookBooks_Table.source_id.eq(id))
                .querySingle();

        // An unknown source counts as not trial.
        if (eBookSource == null)
            return false;
        else
            return eBookSource.is_trial;
    }




    public static int getIsSubscribe(String id) {
        // An unknown source returns 1, the not-subscribed value.
        EBookSource eBookSource = SQLite.select()
                .from(EBookSource.class)
                .where(EBookBooks_Table.source_id.eq(id))
                .querySingle();

        //是否订阅  1 代表未订阅  2：免费  3：付费
        if (eBookSource == null)
            return 1;
        else
            return eBookSource.is_subscribe;
    }

    //更新订阅状态
    public static void updateIsSubscribe(String id) {
        // Sets the source to free (2) and also resets is_trial to false, overwriting any earlier
        // trial flag.
        saveSource(id, false, 2);
    }

    //保存板块的试读与订阅状态 (from a series page's reply; getIsTrial and getIsSubscribe read them)
    public static void saveSource(String id, boolean is_trial, int is_subscribe) {
        // Reads before writing and creates the row only when none exists, so a repeated call for
        // the same id changes that row's flags.
        EBookSource source = SQLite.select()
                .from(EBookSource.class)
                .where(EBookBooks_Table.source_id.eq(id))
                .querySingle();
        if (source == null) {
            source = new EBookSource();
            source.source_id = id;
        }
        source.is_trial = is_trial;
        source.is_subscribe = is_subscribe;
        source.save();
    }

    //判断数据库是否存在
    public static boolean isExist(String id) {
        EBookSource eBookSource = SQLite.select()
                .from(EBookSource.class)
                .where(EBookBooks_Table.source_id.eq(id))
                .querySingle();
        // A row for this source_id exists when querySingle returns non-null.
        return eBookSource != null;
    }

    public static List<EBookSource> getSources() {
        return SQLite.select()
                .from(EBookSource.class)
                .where()
                .queryList();
    }

}
