/*
 * Maps EBookDownload objects to rows of the EBookDownload SQLite table through DBFlow's
 * ModelAdapter contract, keyed by an auto-incrementing integer tid. Static Property constants name
 * the fifteen columns for queries, and getProperty resolves a column name back to one of them.
 * Each SQL string here has a matching binder: getInsertStatementQuery with bindToInsertStatement,
 * getCompiledStatementQuery with bindToStatement, getUpdateStatementQuery with
 * bindToUpdateStatement and getDeleteStatementQuery with bindToDeleteStatement, so placeholder
 * positions and column order must change together. loadFromCursor is the reverse path, copying a
 * result row back into a model.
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

public final class EBookDownload_Table extends ModelAdapter<EBookDownload> {
  /**
   * Primary Key
   */
  public static final Property<Integer> tid =
      new Property<Integer>(EBookDownload.class, "tid");

  public static final Property<String> uid =
      new Property<String>(EBookDownload.class, "uid");

  public static final Property<String> source_id =
      new Property<String>(EBookDownload.class, "source_id");

  public static final Property<String> book_id =
      new Property<String>(EBookDownload.class, "book_id");

  public static final Property<String> add_download_timestamp =
      new Property<String>(EBookDownload.class, "add_download_timestamp");

  public static final Property<String> finish_download_timestamp =
      new Property<String>(EBookDownload.class, "finish_download_timestamp");

  public static final Property<String> status =
      new Property<String>(EBookDownload.class, "status");

  public static final Property<String> file_size =
      new Property<String>(EBookDownload.class, "file_size");

  public static final Property<String> finish_size =
      new Property<String>(EBookDownload.class, "finish_size");

  public static final Property<String> is_trial_reading =
      new Property<String>(EBookDownload.class, "is_trial_reading");

  public static final Property<String> download_url =
      new Property<String>(EBookDownload.class, "download_url");

  public static final Property<String> save_relative_path =
      new Property<String>(EBookDownload.class, "save_relative_path");

  /**
   * The two timestamps typed Long are stored as INTEGER columns, unlike add_download_timestamp and
   * finish_download_timestamp, which are TEXT.
   */
  public static final Property<Long> publish_timestamp =
      new Property<Long>(EBookDownload.class, "publish_timestamp");

  public static final Property<Long> read_timestamp =
      new Property<Long>(EBookDownload.class, "read_timestamp");

  public static final Property<String> read_path =
      new Property<String>(EBookDownload.class, "read_path");

  /**
   * Listed in the same order as the columns in getCreationQuery and getCompiledStatementQuery;
   * getAllColumnProperties hands out this shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
      tid,uid,source_id,book_id,add_download_timestamp,finish_download_timestamp,status,file_size,finish_size,is_trial_reading,download_url,save_relative_path,publish_timestamp,read_timestamp,read_path};

  public EBookDownload_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<EBookDownload> getModelClass() {
    return EBookDownload.class;
  }

  @Override
  public final EBookDownload newInstance() {
    return new EBookDownload();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalizing first lets callers pass either "status" or "`status`"; both become "`status`"
    // and reach the same case. A name from another table, such as "t_id", matches no case and
    // throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`tid`":{
        return tid;
      }
      case "`uid`":{
        return uid;
      }
      case "`source_id`":{
        return source_id;
      }
      case "`book_id`":{
        return book_id;
      }
      case "`add_download_timestamp`":{
        return add_download_timestamp;
      }
      case "`finish_download_timestamp`":{
        return finish_download_timestamp;
      }
      case "`status`":{
        return status;
      }
      case "`file_size`":{
        return file_size;
      }
      case "`finish_size`":{
        return finish_size;
      }
      case "`is_trial_reading`":{
        return is_trial_reading;
      }
      case "`download_url`":{
        return download_url;
      }
      case "`save_relative_path`":{
        return save_relative_path;
      }
      case "`publish_timestamp`":{
        return publish_timestamp;
      }
      case "`read_timestamp`":{
        return read_timestamp;
      }
      case "`read_path`":{
        return read_path;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Receives the key SQLite assigned after an insert and stores it in tid as an int, so later
   * update, delete and exists calls address the new row.
   */
  @Override
  public final void updateAutoIncrement(EBookDownload model, Number id) {
    model.tid = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(EBookDownload model) {
    return model.tid;
  }

  /**
   * Returned unquoted, while getTableName returns its name wrapped in backticks.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "tid";
  }

  @Override
  public final String getTableName() {
    return "`EBookDownload`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Leaves tid out so that an insert built from these values lets SQLite choose the key;
   * bindToContentValues puts tid first for the full set.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, EBookDownload model) {
    values.put("`uid`", model.uid != null ? model.uid : null);
    values.put("`source_id`", model.source_id != null ? model.source_id : null);
    values.put("`book_id`", model.book_id != null ? model.book_id : null);
    values.put("`add_download_timestamp`", model.add_download_timestamp != null ? model.add_download_timestamp : null);
    values.put("`finish_download_timestamp`", model.finish_download_timestamp != null ? model.finish_download_timestamp : null);
    values.put("`status`", model.status != null ? model.status : null);
    values.put("`file_size`", model.file_size != null ? model.file_size : null);
    values.put("`finish_size`", model.finish_size != null ? model.finish_size : null);
    values.put("`is_trial_reading`", model.is_trial_reading != null ? model.is_trial_reading : null);
    values.put("`download_url`", model.download_url != null ? model.download_url : null);
    values.put("`save_relative_path`", model.save_relative_path != null ? model.save_relative_path : null);
    values.put("`publish_timestamp`", model.publish_timestamp);
    values.put("`read_timestamp`", model.read_timestamp);
    values.put("`read_path`", model.read_path != null ? model.read_path : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, EBookDownload model) {
    values.put("`tid`", model.tid);
    bindToInsertValues(values, model);
  }

  /**
   * Fills the fourteen placeholders of getInsertStatementQuery in column order, offset by start.
   * With start 0, uid goes to 1 and read_path to 14; bindToStatement passes start 1 so the same
   * values land on 2 to 15 after tid. String fields left null bind SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EBookDownload model,
      int start) {
    statement.bindStringOrNull(1 + start, model.uid != null ? model.uid : null);
    statement.bindStringOrNull(2 + start, model.source_id != null ? model.source_id : null);
    statement.bindStringOrNull(3 + start, model.book_id != null ? model.book_id : null);
    statement.bindStringOrNull(4 + start, model.add_download_timestamp != null ? model.add_download_timestamp : null);
    statement.bindStringOrNull(5 + start, model.finish_download_timestamp != null ? model.finish_download_timestamp : null);
    statement.bindStringOrNull(6 + start, model.status != null ? model.status : null);
    statement.bindStringOrNull(7 + start, model.file_size != null ? model.file_size : null);
    statement.bindStringOrNull(8 + start, model.finish_size != null ? model.finish_size : null);
    statement.bindStringOrNull(9 + start, model.is_trial_reading != null ? model.is_trial_reading : null);
    statement.bindStringOrNull(10 + start, model.download_url != null ? model.download_url : null);
    statement.bindStringOrNull(11 + start, model.save_relative_path != null ? model.save_relative_path : null);
    statement.bindLong(12 + start, model.publish_timestamp);
    statement.bindLong(13 + start, model.read_timestamp);
    statement.bindStringOrNull(14 + start, model.read_path != null ? model.read_path : null);
  }

  /**
   * tid takes placeholder 1 of getCompiledStatementQuery, the only insert form here that writes an
   * explicit key; the remaining fields are shifted by one through bindToInsertStatement.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, EBookDownload model) {
    statement.bindLong(1, model.tid);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Positions follow getUpdateStatementQuery: 1 to 15 are the SET values in column order and 16 is
   * the WHERE key. Both 1 and 16 take the model's current tid, so the row is found by its own key
   * and its tid is rewritten unchanged. Unlike the insert binders, this one numbers every position
   * directly, so adding a column means renumbering here as well.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EBookDownload model) {
    statement.bindLong(1, model.tid);
    statement.bindStringOrNull(2, model.uid != null ? model.uid : null);
    statement.bindStringOrNull(3, model.source_id != null ? model.source_id : null);
    statement.bindStringOrNull(4, model.book_id != null ? model.book_id : null);
    statement.bindStringOrNull(5, model.add_download_timestamp != null ? model.add_download_timestamp : null);
    statement.bindStringOrNull(6, model.finish_download_timestamp != null ? model.finish_download_timestamp : null);
    statement.bindStringOrNull(7, model.status != null ? model.status : null);
    statement.bindStringOrNull(8, model.file_size != null ? model.file_size : null);
    statement.bindStringOrNull(9, model.finish_size != null ? model.finish_size : null);
    statement.bindStringOrNull(10, model.is_trial_reading != null ? model.is_trial_reading : null);
    statement.bindStringOrNull(11, model.download_url != null ? model.download_url : null);
    statement.bindStringOrNull(12, model.save_relative_path != null ? model.save_relative_path : null);
    statement.bindLong(13, model.publish_timestamp);
    statement.bindLong(14, model.read_timestamp);
    statement.bindStringOrNull(15, model.read_path != null ? model.read_path : null);
    statement.bindLong(16, model.tid);
  }

  /**
   * Only tid is bound, since getDeleteStatementQuery matches on the key alone.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, EBookDownload model) {
    statement.bindLong(1, model.tid);
  }

  /**
   * Looks each column up by name rather than position, so the cursor may hold columns in any order
   * or only some of them; a missing or NULL column yields a default value instead of failing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, EBookDownload model) {
    model.tid = cursor.getIntOrDefault("tid");
    model.uid = cursor.getStringOrDefault("uid");
    model.source_id = cursor.getStringOrDefault("source_id");
    model.book_id = cursor.getStringOrDefault("book_id");
    model.add_download_timestamp = cursor.getStringOrDefault("add_download_timestamp");
    model.finish_download_timestamp = cursor.getStringOrDefault("finish_download_timestamp");
    model.status = cursor.getStringOrDefault("status");
    model.file_size = cursor.getStringOrDefault("file_size");
    model.finish_size = cursor.getStringOrDefault("finish_size");
    model.is_trial_reading = cursor.getStringOrDefault("is_trial_reading");
    model.download_url = cursor.getStringOrDefault("download_url");
    model.save_relative_path = cursor.getStringOrDefault("save_relative_path");
    model.publish_timestamp = cursor.getLongOrDefault("publish_timestamp");
    model.read_timestamp = cursor.getLongOrDefault("read_timestamp");
    model.read_path = cursor.getStringOrDefault("read_path");
  }

  /**
   * A tid of 0 or less is treated as never saved and answered without a query; otherwise a count
   * query filtered by getPrimaryConditionClause reports whether that key has a row. Example: a
   * fresh model with tid 0 returns false at once, while tid 12 checks for a row with tid 12.
   */
  @Override
  public final boolean exists(EBookDownload model, DatabaseWrapper wrapper) {
    return model.tid > 0 && SQLite.selectCountOf()
    .from(EBookDownload.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds the single condition tid = model.tid that exists uses to find this model's row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(EBookDownload model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(tid.eq(model.tid));
    return clause;
  }

  /**
   * IF NOT EXISTS makes the statement a no-op on a database that already has the table, so edits
   * to this column list do not alter an existing table. Sizes and two of the timestamps are TEXT,
   * so SQL comparisons and sorting on them are textual: "9" orders after "10".
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `EBookDownload`(`tid` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `source_id` TEXT, `book_id` TEXT, `add_download_timestamp` TEXT, `finish_download_timestamp` TEXT, `status` TEXT, `file_size` TEXT, `finish_size` TEXT, `is_trial_reading` TEXT, `download_url` TEXT, `save_relative_path` TEXT, `publish_timestamp` INTEGER, `read_timestamp` INTEGER, `read_path` TEXT)";
  }

  /**
   * Omits tid and has fourteen placeholders, matching bindToInsertStatement with start 0.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `EBookDownload`(`uid`,`source_id`,`book_id`,`add_download_timestamp`,`finish_download_timestamp`,`status`,`file_size`,`finish_size`,`is_trial_reading`,`download_url`,`save_relative_path`,`publish_timestamp`,`read_timestamp`,`read_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Includes tid and has fifteen placeholders, matching bindToStatement.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `EBookDownload`(`tid`,`uid`,`source_id`,`book_id`,`add_download_timestamp`,`finish_download_timestamp`,`status`,`file_size`,`finish_size`,`is_trial_reading`,`download_url`,`save_relative_path`,`publish_timestamp`,`read_timestamp`,`read_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `EBookDownload` SET `tid`=?,`uid`=?,`source_id`=?,`book_id`=?,`add_download_timestamp`=?,`finish_download_timestamp`=?,`status`=?,`file_size`=?,`finish_size`=?,`is_trial_reading`=?,`download_url`=?,`save_relative_path`=?,`publish_timestamp`=?,`read_timestamp`=?,`read_path`=? WHERE `tid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EBookDownload` WHERE `tid`=?";
  }

  /**
   * Works with getAutoIncrementingId and updateAutoIncrement so that saving through the adapter
   * treats tid as an auto-incremented key.
   */
  @Override
  public final ModelSaver<EBookDownload> createSingleModelSaver() {
    return new AutoIncrementModelSaver<EBookDownload>();
  }
}
