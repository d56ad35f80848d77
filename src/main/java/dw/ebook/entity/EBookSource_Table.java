/*
 * Maps EBookSource objects to rows of the EBookSource table through DBFlow's ModelAdapter
 * contract, keyed by a nullable Long t_id that SQLite auto-increments. Each SQL string is paired
 * with a binder whose placeholder order must match it: the insert without t_id with
 * bindToInsertStatement, the insert with t_id with bindToStatement, the update with
 * bindToUpdateStatement and the delete with bindToDeleteStatement. The boolean is_trial is stored
 * as INTEGER 1 or 0 on the way in and converted back in loadFromCursor.
 */
package dw.ebook.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class EBookSource_Table extends ModelAdapter<EBookSource> {
  /**
   * Primary Key
   */
  public static final Property<Long> t_id =
      new Property<Long>(EBookSource.class, "t_id");

  public static final Property<String> source_id =
      new Property<String>(EBookSource.class, "source_id");

  public static final Property<Boolean> is_trial =
      new Property<Boolean>(EBookSource.class, "is_trial");

  public static final Property<Integer> is_subscribe =
      new Property<Integer>(EBookSource.class, "is_subscribe");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
      t_id,source_id,is_trial,is_subscribe};

  public EBookSource_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<EBookSource> getModelClass() {
    return EBookSource.class;
  }

  @Override
  public final EBookSource newInstance() {
    return new EBookSource();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Accepts a name with or without backticks; "is_trial" and "`is_trial`" both return is_trial,
    // and anything else, including another table's column, throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`t_id`":{
        return t_id;
      }
      case "`source_id`":{
        return source_id;
      }
      case "`is_trial`":{
        return is_trial;
      }
      case "`is_subscribe`":{
        return is_subscribe;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Stores the key SQLite assigned after an insert as a long in the Long field.
   */
  @Override
  public final void updateAutoIncrement(EBookSource model, Number id) {
    model.t_id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(EBookSource model) {
    return model.t_id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "t_id";
  }

  @Override
  public final String getTableName() {
    return "`EBookSource`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, EBookSource model) {
    values.put("`source_id`", model.source_id != null ? model.source_id : null);
    // SQLite has no boolean type, so true becomes 1 and false 0, matching the INTEGER column.
    values.put("`is_trial`", model.is_trial ? 1 : 0);
    values.put("`is_subscribe`", model.is_subscribe);
  }

  @Override
  public final void bindToContentValues(ContentValues values, EBookSource model) {
    // A null t_id is put as SQL NULL.
    values.put("`t_id`", model.t_id != null ? model.t_id : null);
    bindToInsertValues(values, model);
  }

  /**
   * Fills the three placeholders of getInsertStatementQuery at 1 to 3 when start is 0, or at 2 to
   * 4 after t_id when bindToStatement passes start 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EBookSource model,
      int start) {
    statement.bindStringOrNull(1 + start, model.source_id != null ? model.source_id : null);
    statement.bindLong(2 + start, model.is_trial ? 1L : 0L);
    statement.bindLong(3 + start, model.is_subscribe);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, EBookSource model) {
    // bindNumberOrNull binds SQL NULL for an unset key; an INTEGER PRIMARY KEY given NULL receives
    // a new value from SQLite, so the compiled insert also serves new models.
    statement.bindNumberOrNull(1, model.t_id != null ? model.t_id : null);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Positions 1 to 4 are the SET values in getUpdateStatementQuery's column order and 5 is the
   * WHERE key; both 1 and 5 take the current t_id, so the key is rewritten to itself.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EBookSource model) {
    statement.bindNumberOrNull(1, model.t_id != null ? model.t_id : null);
    statement.bindStringOrNull(2, model.source_id != null ? model.source_id : null);
    statement.bindLong(3, model.is_trial ? 1L : 0L);
    statement.bindLong(4, model.is_subscribe);
    statement.bindNumberOrNull(5, model.t_id != null ? model.t_id : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, EBookSource model) {
    statement.bindNumberOrNull(1, model.t_id != null ? model.t_id : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, EBookSource model) {
    // Passes null as the default so a missing or NULL t_id stays null instead of becoming a
    // number, keeping the key unset.
    model.t_id = cursor.getLongOrDefault("t_id", null);
    model.source_id = cursor.getStringOrDefault("source_id");
    // is_trial is read by index so a missing column (index -1) or a NULL value can fall back to
    // false explicitly.
    int index_is_trial = cursor.getColumnIndex("is_trial");
    if(index_is_trial != -1 && !cursor.isNull(index_is_trial)) {
      model.is_trial = cursor.getBoolean(index_is_trial);
    } else {
      model.is_trial = false;
    }
    model.is_subscribe = cursor.getIntOrDefault("is_subscribe");
  }

  /**
   * Returns false without a query only when t_id is set to zero or less; otherwise it counts rows
   * matching getPrimaryConditionClause. Example: t_id 5 checks for a row with key 5, while t_id 0
   * returns false at once.
   */
  @Override
  public final boolean exists(EBookSource model, DatabaseWrapper wrapper) {
    return ((model.t_id != null && model.t_id > 0) || model.t_id == null) && SQLite.selectCountOf()
    .from(EBookSource.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(EBookSource model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(t_id.eq(model.t_id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so changes to this column list do not
    // reach databases that already have it.
    return "CREATE TABLE IF NOT EXISTS `EBookSource`(`t_id` INTEGER PRIMARY KEY AUTOINCREMENT, `source_id` TEXT, `is_trial` INTEGER, `is_subscribe` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `EBookSource`(`source_id`,`is_trial`,`is_subscribe`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `EBookSource`(`t_id`,`source_id`,`is_trial`,`is_subscribe`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `EBookSource` SET `t_id`=?,`source_id`=?,`is_trial`=?,`is_subscribe`=? WHERE `t_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EBookSource` WHERE `t_id`=?";
  }

  @Override
  public final ModelSaver<EBookSource> createSingleModelSaver() {
    return new AutoIncrementModelSaver<EBookSource>();
  }
}
