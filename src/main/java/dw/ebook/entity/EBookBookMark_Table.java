/*
 * Maps EBookBookMark objects to and from the SQLite table EBookBookMark for DBFlow's ModelAdapter.
 * Each of the twelve columns has a static Property for typed queries. The bind methods fill the
 * positional ? slots of the SQL strings returned at the end of the class, so each method's binding
 * order must match the column order of its paired string. t_id is the autoincrement primary key:
 * the plain insert omits it, the saver writes the generated id back through updateAutoIncrement,
 * and update, delete and exists locate the row by t_id alone. Adding a column means changing the
 * Property list, every bind method, loadFromCursor and all five SQL strings together.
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

/**
 *书签对应的表
 *
 */
public final class EBookBookMark_Table extends ModelAdapter<EBookBookMark> {

  /**
   * Primary Key
   */
  public static final Property<Long> t_id = new Property<>(EBookBookMark.class, "t_id");

  public static final Property<String> uid = new Property<>(EBookBookMark.class, "uid");

  public static final Property<String> download_url = new Property<>(EBookBookMark.class, "download_url");

  public static final Property<String> source_id = new Property<>(EBookBookMark.class, "source_id");

  public static final Property<String> book_id = new Property<>(EBookBookMark.class, "book_id");

  public static final Property<String> article_id = new Property<>(EBookBookMark.class, "article_id");

  public static final Property<String> nav_title = new Property<>(EBookBookMark.class, "nav_title");

  public static final Property<String> nav_id = new Property<>(EBookBookMark.class, "nav_id");

  public static final Property<String> web_url_prefix = new Property<>(EBookBookMark.class, "web_url_prefix");

  public static final Property<String> web_article_url = new Property<>(EBookBookMark.class, "web_article_url");

  public static final Property<String> article_title = new Property<>(EBookBookMark.class, "article_title");

  public static final Property<String> relative_path = new Property<>(EBookBookMark.class, "relative_path");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery, with t_id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{t_id,uid,download_url,source_id,book_id,article_id,nav_title,nav_id,web_url_prefix,web_article_url,article_title,relative_path};

  /**
   * The adapter keeps no instance state of its own beyond what ModelAdapter holds for the given
   * database definition.
   */
  public EBookBookMark_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<EBookBookMark> getModelClass() {
    return EBookBookMark.class;
  }

  @Override
  public final EBookBookMark newInstance() {
    return new EBookBookMark();
  }

  @Override
  public final Property getProperty(String name) {
    // Names without backticks are quoted first, so nav_id and `nav_id` both match; any other name
    // falls through to the default case.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`t_id`":
        return t_id;
      case "`uid`":
        return uid;
      case "`download_url`":
        return download_url;
      case "`source_id`":
        return source_id;
      case "`book_id`":
        return book_id;
      case "`article_id`":
        return article_id;
      case "`nav_title`":
        return nav_title;
      case "`nav_id`":
        return nav_id;
      case "`web_url_prefix`":
        return web_url_prefix;
      case "`web_article_url`":
        return web_article_url;
      case "`article_title`":
        return article_title;
      case "`relative_path`":
        return relative_path;
      default:
        // Any name outside the twelve cases throws instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(EBookBookMark model, Number id) {
      // Writes the id SQLite generated on insert back into the model; a null id throws
      // NullPointerException.
      model.t_id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(EBookBookMark model) {
    // Null for a bookmark that has not yet been inserted or loaded.
    return model.t_id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
      return "t_id";
  }

  @Override
  public final ModelSaver<EBookBookMark> createSingleModelSaver() {
    // The autoincrement saver reads and sets t_id through getAutoIncrementingId and
    // updateAutoIncrement above.
    return new AutoIncrementModelSaver<EBookBookMark>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, EBookBookMark model) {
    // Eleven columns, with t_id excluded so SQLite assigns it; bindToContentValues puts t_id first
    // and then reuses this.
    values.put("`uid`", model.uid);
    values.put("`download_url`", model.download_url);
    values.put("`source_id`", model.source_id);
    values.put("`book_id`", model.book_id);
    values.put("`article_id`", model.article_id);
    values.put("`nav_title`", model.nav_title);
    values.put("`nav_id`", model.nav_id);
    values.put("`web_url_prefix`", model.web_url_prefix);
    values.put("`web_article_url`", model.web_article_url);
    values.put("`article_title`", model.article_title);
    values.put("`relative_path`", model.relative_path);
  }

  @Override
  public final void bindToContentValues(ContentValues values, EBookBookMark model) {
    // Putting t_id before the shared eleven columns gives the full twelve-column set when the id
    // is already known.
    values.put("`t_id`", model.t_id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EBookBookMark model, int start) {
    // Each slot is its column's position plus start: relative_path goes to slot 11 with start 0
    // for the eleven-slot insert, and to slot 12 with start 1, after t_id.
    statement.bindStringOrNull(1 + start, model.uid);
    statement.bindStringOrNull(2 + start, model.download_url);
    statement.bindStringOrNull(3 + start, model.source_id);
    statement.bindStringOrNull(4 + start, model.book_id);
    statement.bindStringOrNull(5 + start, model.article_id);
    statement.bindStringOrNull(6 + start, model.nav_title);
    statement.bindStringOrNull(7 + start, model.nav_id);
    statement.bindStringOrNull(8 + start, model.web_url_prefix);
    statement.bindStringOrNull(9 + start, model.web_article_url);
    statement.bindStringOrNull(10 + start, model.article_title);
    statement.bindStringOrNull(11 + start, model.relative_path);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, EBookBookMark model) {
    // t_id takes slot 1 of the twelve-slot compiled insert, so the call passes start 1 to shift
    // the rest.
    statement.bindNumberOrNull(1, model.t_id);
      bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EBookBookMark model) {
    // Slots 1 to 12 fill the SET list in column order, and slot 13 fills the WHERE clause.
    statement.bindNumberOrNull(1, model.t_id);
    statement.bindStringOrNull(2, model.uid);
    statement.bindStringOrNull(3, model.download_url);
    statement.bindStringOrNull(4, model.source_id);
    statement.bindStringOrNull(5, model.book_id);
    statement.bindStringOrNull(6, model.article_id);
    statement.bindStringOrNull(7, model.nav_title);
    statement.bindStringOrNull(8, model.nav_id);
    statement.bindStringOrNull(9, model.web_url_prefix);
    statement.bindStringOrNull(10, model.web_article_url);
    statement.bindStringOrNull(11, model.article_title);
    statement.bindStringOrNull(12, model.relative_path);
    // The same t_id is bound to SET and WHERE, so an update never moves the row to another id.
    statement.bindNumberOrNull(13, model.t_id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, EBookBookMark model) {
    // The delete query has only this one slot.
    statement.bindNumberOrNull(1, model.t_id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, EBookBookMark model) {
    // getLongOrDefault with a null default leaves t_id null instead of 0 when the column is null
    // or absent.
    model.t_id = cursor.getLongOrDefault("t_id", null);
    model.uid = cursor.getStringOrDefault("uid");
    model.download_url = cursor.getStringOrDefault("download_url");
    model.source_id = cursor.getStringOrDefault("source_id");
    model.book_id = cursor.getStringOrDefault("book_id");
    model.article_id = cursor.getStringOrDefault("article_id");
    model.nav_title = cursor.getStringOrDefault("nav_title");
    model.nav_id = cursor.getStringOrDefault("nav_id");
    model.web_url_prefix = cursor.getStringOrDefault("web_url_prefix");
    model.web_article_url = cursor.getStringOrDefault("web_article_url");
    model.article_title = cursor.getStringOrDefault("article_title");
    model.relative_path = cursor.getStringOrDefault("relative_path");
  }

  @Override
  public final boolean exists(EBookBookMark model, DatabaseWrapper wrapper) {
    // A zero or negative t_id returns false without touching the database; a null or positive id
    // runs a count filtered by getPrimaryConditionClause and returns whether any row matched.
    return ((model.t_id != null && model.t_id > 0) || model.t_id == null) && SQLite.selectCountOf()
      .from(EBookBookMark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(EBookBookMark model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Bookmarks are matched by t_id alone, not by uid or book_id.
    clause.and(t_id.eq(model.t_id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // SQLite generates t_id through AUTOINCREMENT; the eleven other columns are nullable TEXT, in
    // line with bindStringOrNull.
    return "CREATE TABLE IF NOT EXISTS `EBookBookMark`(`t_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `download_url` TEXT, `source_id` TEXT, `book_id` TEXT, `article_id` TEXT, `nav_title` TEXT, `nav_id` TEXT, `web_url_prefix` TEXT, `web_article_url` TEXT, `article_title` TEXT, `relative_path` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `EBookBookMark`(`uid`,`download_url`,`source_id`,`book_id`,`article_id`,`nav_title`,`nav_id`,`web_url_prefix`,`web_article_url`,`article_title`,`relative_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders, filled by bindToStatement.
    return "INSERT INTO `EBookBookMark`(`t_id`,`uid`,`download_url`,`source_id`,`book_id`,`article_id`,`nav_title`,`nav_id`,`web_url_prefix`,`web_article_url`,`article_title`,`relative_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve SET placeholders plus one WHERE placeholder make the thirteen slots of
    // bindToUpdateStatement.
    return "UPDATE `EBookBookMark` SET `t_id`=?,`uid`=?,`download_url`=?,`source_id`=?,`book_id`=?,`article_id`=?,`nav_title`=?,`nav_id`=?,`web_url_prefix`=?,`web_article_url`=?,`article_title`=?,`relative_path`=? WHERE `t_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EBookBookMark` WHERE `t_id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, like the quoted names in the SQL strings.
    return "`EBookBookMark`";
  }
}
