/*
 * Maps EBookBooks objects to and from the SQLite table `EBookBooks` for DBFlow. Static Property
 * objects name each column for building queries. The bind methods copy model fields into numbered
 * statement slots or ContentValues, loadFromCursor copies a row back into a model, and the SQL
 * strings define the statements those slots belong to. Rows are keyed by the pair source_id and
 * book_id, and every column is TEXT. The column order in ALL_COLUMN_PROPERTIES, the INSERT and
 * UPDATE strings and the bind indices must stay identical, because slots are bound by position
 * only.
 */
package dw.ebook.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * The overridden methods are the hooks ModelAdapter relies on for one model class. Application
 * code mostly touches the static properties, for example book_id.eq(id) inside a where clause.
 */
public final class EBookBooks_Table extends ModelAdapter<EBookBooks> {
  /**
   * Primary Key
   */
  public static final Property<String> source_id = new Property<>(EBookBooks.class, "source_id");

  /**
   * Primary Key
   */
  public static final Property<String> book_id = new Property<>(EBookBooks.class, "book_id");

  public static final Property<String> source_name = new Property<>(EBookBooks.class, "source_name");

  public static final Property<String> iap_product_id = new Property<>(EBookBooks.class, "iap_product_id");

  public static final Property<String> book_number = new Property<>(EBookBooks.class, "book_number");

  public static final Property<String> book_name = new Property<>(EBookBooks.class, "book_name");

  /**
   * desc is an SQL keyword, so this column works only because every query string here wraps names
   * in backticks; removing the quoting breaks every statement that lists it.
   */
  public static final Property<String> desc = new Property<>(EBookBooks.class, "desc");

  public static final Property<String> cover_img = new Property<>(EBookBooks.class, "cover_img");

  public static final Property<String> free_zip = new Property<>(EBookBooks.class, "free_zip");

  public static final Property<String> auth_zip = new Property<>(EBookBooks.class, "auth_zip");

  public static final Property<String> price = new Property<>(EBookBooks.class, "price");

  public static final Property<String> currency_symbol = new Property<>(EBookBooks.class, "currency_symbol");

  public static final Property<String> web_url = new Property<>(EBookBooks.class, "web_url");

  public static final Property<String> free_download_url = new Property<>(EBookBooks.class, "free_download_url");

  public static final Property<String> auth_download_url = new Property<>(EBookBooks.class, "auth_download_url");

  public static final Property<String> buy_status = new Property<>(EBookBooks.class, "buy_status");

  /**
   * The timestamps and price are stored as strings, so sorting or comparing them in SQL is
   * textual: "9" sorts after "10".
   */
  public static final Property<String> submit_timestamp = new Property<>(EBookBooks.class, "submit_timestamp");

  public static final Property<String> last_modify_timestamp = new Property<>(EBookBooks.class, "last_modify_timestamp");

  public static final Property<String> publish_timestamp = new Property<>(EBookBooks.class, "publish_timestamp");

  /**
   * Same order as the column list in getCompiledStatementQuery and the bind slots.
   * getAllColumnProperties hands out this same array instance, so a caller that writes into it
   * changes it for every later caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{source_id,book_id,source_name,iap_product_id,book_number,book_name,desc,cover_img,free_zip,auth_zip,price,currency_symbol,web_url,free_download_url,auth_download_url,buy_status,submit_timestamp,last_modify_timestamp,publish_timestamp};

  public EBookBooks_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<EBookBooks> getModelClass() {
    return EBookBooks.class;
  }

  @Override
  public final String getTableName() {
    // Already backtick-quoted, so it can be spliced into SQL as is.
    return "`EBookBooks`";
  }

  @Override
  public final EBookBooks newInstance() {
    // Returns an empty model whose fields keep their defaults until loadFromCursor fills them, so
    // EBookBooks needs a no-argument constructor.
    return new EBookBooks();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are missing, so "book_id" and "`book_id`" reach the
    // same case. The match is case-sensitive, so a name such as "Book_ID" falls to the default
    // branch and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`source_id`": {
        return source_id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`source_name`": {
        return source_name;
      }
      case "`iap_product_id`": {
        return iap_product_id;
      }
      case "`book_number`": {
        return book_number;
      }
      case "`book_name`": {
        return book_name;
      }
      case "`desc`": {
        return desc;
      }
      case "`cover_img`": {
        return cover_img;
      }
      case "`free_zip`": {
        return free_zip;
      }
      case "`auth_zip`": {
        return auth_zip;
      }
      case "`price`": {
        return price;
      }
      case "`currency_symbol`": {
        return currency_symbol;
      }
      case "`web_url`": {
        return web_url;
      }
      case "`free_download_url`": {
        return free_download_url;
      }
      case "`auth_download_url`": {
        return auth_download_url;
      }
      case "`buy_status`": {
        return buy_status;
      }
      case "`submit_timestamp`": {
        return submit_timestamp;
      }
      case "`last_modify_timestamp`": {
        return last_modify_timestamp;
      }
      case "`publish_timestamp`": {
        return publish_timestamp;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, EBookBooks model) {
    // Keys are the quoted column names, and a null field is put as null, so the row stores SQL
    // NULL rather than an empty string.
    values.put("`source_id`", model.source_id);
    values.put("`book_id`", model.book_id);
    values.put("`source_name`", model.source_name);
    values.put("`iap_product_id`", model.iap_product_id);
    values.put("`book_number`", model.book_number);
    values.put("`book_name`", model.book_name);
    values.put("`desc`", model.desc);
    values.put("`cover_img`", model.cover_img);
    values.put("`free_zip`", model.free_zip);
    values.put("`auth_zip`", model.auth_zip);
    values.put("`price`", model.price);
    values.put("`currency_symbol`", model.currency_symbol);
    values.put("`web_url`", model.web_url);
    values.put("`free_download_url`", model.free_download_url);
    values.put("`auth_download_url`", model.auth_download_url);
    values.put("`buy_status`", model.buy_status);
    values.put("`submit_timestamp`", model.submit_timestamp);
    values.put("`last_modify_timestamp`", model.last_modify_timestamp);
    values.put("`publish_timestamp`", model.publish_timestamp);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, EBookBooks model,
                                          int start) {
    // Slots run from start+1 to start+19 in the INSERT column order; with start 0, source_id binds
    // to slot 1 and publish_timestamp to slot 19. bindStringOrNull binds SQL NULL for a null
    // field.
    statement.bindStringOrNull(1 + start, model.source_id);
    statement.bindStringOrNull(2 + start, model.book_id);
    statement.bindStringOrNull(3 + start, model.source_name);
    statement.bindStringOrNull(4 + start, model.iap_product_id);
    statement.bindStringOrNull(5 + start, model.book_number);
    statement.bindStringOrNull(6 + start, model.book_name);
    statement.bindStringOrNull(7 + start, model.desc);
    statement.bindStringOrNull(8 + start, model.cover_img);
    statement.bindStringOrNull(9 + start, model.free_zip);
    statement.bindStringOrNull(10 + start, model.auth_zip);
    statement.bindStringOrNull(11 + start, model.price);
    statement.bindStringOrNull(12 + start, model.currency_symbol);
    statement.bindStringOrNull(13 + start, model.web_url);
    statement.bindStringOrNull(14 + start, model.free_download_url);
    statement.bindStringOrNull(15 + start, model.auth_download_url);
    statement.bindStringOrNull(16 + start, model.buy_status);
    statement.bindStringOrNull(17 + start, model.submit_timestamp);
    statement.bindStringOrNull(18 + start, model.last_modify_timestamp);
    statement.bindStringOrNull(19 + start, model.publish_timestamp);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, EBookBooks model) {
    // Slots 1 to 19 fill the SET list and slots 20 and 21 fill the WHERE key, all from the same
    // model fields. An update therefore finds the row by the model's current key and writes that
    // key back unchanged. Changing source_id or book_id on a model and then updating targets the
    // row with the new key, not the old one.
    statement.bindStringOrNull(1, model.source_id);
    statement.bindStringOrNull(2, model.book_id);
    statement.bindStringOrNull(3, model.source_name);
    statement.bindStringOrNull(4, model.iap_product_id);
    statement.bindStringOrNull(5, model.book_number);
    statement.bindStringOrNull(6, model.book_name);
    statement.bindStringOrNull(7, model.desc);
    statement.bindStringOrNull(8, model.cover_img);
    statement.bindStringOrNull(9, model.free_zip);
    statement.bindStringOrNull(10, model.auth_zip);
    statement.bindStringOrNull(11, model.price);
    statement.bindStringOrNull(12, model.currency_symbol);
    statement.bindStringOrNull(13, model.web_url);
    statement.bindStringOrNull(14, model.free_download_url);
    statement.bindStringOrNull(15, model.auth_download_url);
    statement.bindStringOrNull(16, model.buy_status);
    statement.bindStringOrNull(17, model.submit_timestamp);
    statement.bindStringOrNull(18, model.last_modify_timestamp);
    statement.bindStringOrNull(19, model.publish_timestamp);
    statement.bindStringOrNull(20, model.source_id);
    statement.bindStringOrNull(21, model.book_id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, EBookBooks model) {
    // These two slots fill the WHERE clause of getDeleteStatementQuery, so only the key fields
    // decide which row is deleted.
    statement.bindStringOrNull(1, model.source_id);
    statement.bindStringOrNull(2, model.book_id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, EBookBooks model) {
    // Reads by column name rather than index, so the cursor's column order does not matter.
    // getStringOrDefault returns its default when a column is absent from the cursor or holds
    // NULL, which lets a select of only some columns still load.
    model.source_id = cursor.getStringOrDefault("source_id");
    model.book_id = cursor.getStringOrDefault("book_id");
    model.source_name = cursor.getStringOrDefault("source_name");
    model.iap_product_id = cursor.getStringOrDefault("iap_product_id");
    model.book_number = cursor.getStringOrDefault("book_number");
    model.book_name = cursor.getStringOrDefault("book_name");
    model.desc = cursor.getStringOrDefault("desc");
    model.cover_img = cursor.getStringOrDefault("cover_img");
    model.free_zip = cursor.getStringOrDefault("free_zip");
    model.auth_zip = cursor.getStringOrDefault("auth_zip");
    model.price = cursor.getStringOrDefault("price");
    model.currency_symbol = cursor.getStringOrDefault("currency_symbol");
    model.web_url = cursor.getStringOrDefault("web_url");
    model.free_download_url = cursor.getStringOrDefault("free_download_url");
    model.auth_download_url = cursor.getStringOrDefault("auth_download_url");
    model.buy_status = cursor.getStringOrDefault("buy_status");
    model.submit_timestamp = cursor.getStringOrDefault("submit_timestamp");
    model.last_modify_timestamp = cursor.getStringOrDefault("last_modify_timestamp");
    model.publish_timestamp = cursor.getStringOrDefault("publish_timestamp");
  }

  @Override
  public final boolean exists(EBookBooks model, DatabaseWrapper wrapper) {
    // Counts the rows that match both key columns; hasData is true only for a non-zero count, so a
    // model exists only when its exact key pair is stored.
    return SQLite.selectCountOf()
    .from(EBookBooks.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(EBookBooks model) {
    // Both key conditions are joined with AND. With only one of them, exists and any query built
    // from this clause would match every book sharing that source_id or that book_id.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(source_id.eq(model.source_id));
    clause.and(book_id.eq(model.book_id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is a plain INSERT with no conflict clause, so a key pair already in the table violates
    // the PRIMARY KEY constraint instead of replacing the row.
    return "INSERT INTO `EBookBooks`(`source_id`,`book_id`,`source_name`,`iap_product_id`,`book_number`,`book_name`,`desc`,`cover_img`,`free_zip`,`auth_zip`,`price`,`currency_symbol`,`web_url`,`free_download_url`,`auth_download_url`,`buy_status`,`submit_timestamp`,`last_modify_timestamp`,`publish_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this statement do nothing when the table is already present, so a column
    // added to this string does not reach databases that already have the table.
    return "CREATE TABLE IF NOT EXISTS `EBookBooks`(`source_id` TEXT, `book_id` TEXT, `source_name` TEXT, `iap_product_id` TEXT, `book_number` TEXT, `book_name` TEXT, `desc` TEXT, `cover_img` TEXT, `free_zip` TEXT, `auth_zip` TEXT, `price` TEXT, `currency_symbol` TEXT, `web_url` TEXT, `free_download_url` TEXT, `auth_download_url` TEXT, `buy_status` TEXT, `submit_timestamp` TEXT, `last_modify_timestamp` TEXT, `publish_timestamp` TEXT, PRIMARY KEY(`source_id`, `book_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EBookBooks` WHERE `source_id`=? AND `book_id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE slots are 20 and 21, matching the last two binds in
    // bindToUpdateStatement.
    return "UPDATE `EBookBooks` SET `source_id`=?,`book_id`=?,`source_name`=?,`iap_product_id`=?,`book_number`=?,`book_name`=?,`desc`=?,`cover_img`=?,`free_zip`=?,`auth_zip`=?,`price`=?,`currency_symbol`=?,`web_url`=?,`free_download_url`=?,`auth_download_url`=?,`buy_status`=?,`submit_timestamp`=?,`last_modify_timestamp`=?,`publish_timestamp`=? WHERE `source_id`=? AND `book_id`=?";
  }
}
