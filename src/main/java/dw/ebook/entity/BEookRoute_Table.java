/*
 * Maps BEookRoute objects to and from the SQLite table BEookRoute for DBFlow's ModelAdapter. Each
 * column has a static Property for typed queries. The bind methods fill the positional ? slots of
 * the SQL strings returned at the end of the class, so each method's binding order must match the
 * column order of its paired string. t_id is the autoincrement primary key: the plain insert
 * leaves it out, the saver writes the generated id back through updateAutoIncrement, and update,
 * delete and exists find the row by it alone.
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

public final class BEookRoute_Table extends ModelAdapter<BEookRoute> {

  /**
   * Primary Key
   */
  public static final Property<Long> t_id = new Property<>(BEookRoute.class, "t_id");

  public static final Property<String> uid = new Property<>(BEookRoute.class, "uid");

  public static final Property<String> download_url = new Property<>(BEookRoute.class, "download_url");

  public static final Property<String> route_relative_path = new Property<>(BEookRoute.class, "route_relative_path");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery, with t_id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{t_id,uid,download_url,route_relative_path};

  public BEookRoute_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BEookRoute> getModelClass() {
    return BEookRoute.class;
  }

  @Override
  public final BEookRoute newInstance() {
    return new BEookRoute();
  }

  @Override
  public final Property getProperty(String name) {
    // Adds backticks when the name is not already quoted, so both uid and `uid` reach the case
    // labels; any other name throws IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`t_id`":
        return t_id;
      case "`uid`":
        return uid;
      case "`download_url`":
        return download_url;
      case "`route_relative_path`":
        return route_relative_path;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(BEookRoute model, Number id) {
      // Stores the id generated on insert into the model; a null id would throw
      // NullPointerException here.
      model.t_id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(BEookRoute model) {
    // Stays null for a model that has not yet been inserted or loaded.
    return model.t_id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
      return "t_id";
  }

  @Override
  public final ModelSaver<BEookRoute> createSingleModelSaver() {
    // The autoincrement saver reads and sets t_id through getAutoIncrementingId and
    // updateAutoIncrement above.
    return new AutoIncrementModelSaver<BEookRoute>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BEookRoute model) {
    // t_id is left out so SQLite assigns it; bindToContentValues adds it when the id is already
    // known.
    values.put("`uid`", model.uid);
    values.put("`download_url`", model.download_url);
    values.put("`route_relative_path`", model.route_relative_path);
  }

  @Override
  public final void bindToContentValues(ContentValues values, BEookRoute model) {
    values.put("`t_id`", model.t_id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BEookRoute model, int start) {
    // Slots are shifted by start: with start 0, uid fills slot 1 of the three-slot insert, and
    // with start 1 it fills slot 2, after t_id.
    statement.bindStringOrNull(1 + start, model.uid);
    statement.bindStringOrNull(2 + start, model.download_url);
    statement.bindStringOrNull(3 + start, model.route_relative_path);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BEookRoute model) {
    // Slot 1 is t_id in the four-slot compiled insert, so the other three move up by one;
    // route_relative_path lands in 3 + 1 = 4.
    statement.bindNumberOrNull(1, model.t_id);
      bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BEookRoute model) {
    // Slots 1 to 4 fill the SET list and slot 5 fills the WHERE clause; both take the same t_id,
    // so the row keeps its id.
    statement.bindNumberOrNull(1, model.t_id);
    statement.bindStringOrNull(2, model.uid);
    statement.bindStringOrNull(3, model.download_url);
    statement.bindStringOrNull(4, model.route_relative_path);
    statement.bindNumberOrNull(5, model.t_id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BEookRoute model) {
    statement.bindNumberOrNull(1, model.t_id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BEookRoute model) {
    // With a null default, a null or absent t_id column leaves t_id null rather than 0.
    model.t_id = cursor.getLongOrDefault("t_id", null);
    model.uid = cursor.getStringOrDefault("uid");
    model.download_url = cursor.getStringOrDefault("download_url");
    model.route_relative_path = cursor.getStringOrDefault("route_relative_path");
  }

  @Override
  public final boolean exists(BEookRoute model, DatabaseWrapper wrapper) {
    // Only a zero or negative t_id returns false without a query; a null or positive id runs a
    // count matching t_id and returns whether it found data.
    return ((model.t_id != null && model.t_id > 0) || model.t_id == null) && SQLite.selectCountOf()
      .from(BEookRoute.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BEookRoute model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by t_id alone.
    clause.and(t_id.eq(model.t_id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT lets SQLite generate t_id; every other column is nullable TEXT, matching the
    // bindStringOrNull calls.
    return "CREATE TABLE IF NOT EXISTS `BEookRoute`(`t_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `download_url` TEXT, `route_relative_path` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Three placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `BEookRoute`(`uid`,`download_url`,`route_relative_path`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BEookRoute`(`t_id`,`uid`,`download_url`,`route_relative_path`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BEookRoute` SET `t_id`=?,`uid`=?,`download_url`=?,`route_relative_path`=? WHERE `t_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BEookRoute` WHERE `t_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`BEookRoute`";
  }
}
