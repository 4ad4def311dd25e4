/*
 * Stores and reads directory contacts in the contacts_ad table through Room, beneath the abstract
 * ContactADDao. Writes go through an insertion adapter, or through shared UPDATE and DELETE
 * statements that executeUpdate runs, each inside its own transaction. Reads build a
 * RoomSQLiteQuery and pass it to queryResponses, which turns every cursor row into a
 * ContactADEntity wrapped in a Response. The phones list is packed into one text column by
 * phonesToString and unpacked by phonesFromString, so the two must agree on separators and field
 * order. Reactive reads wrap the query in an RxRoom Single or Flowable, so no query runs until
 * something subscribes.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import net.evvotec.sip.domain.model.contact.IPhoneParser;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactADDao_Impl extends ContactADDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactADEntity> __insertionAdapterOfContactADEntity;

  // The four shared statements below are compiled once per instance. executeUpdate hands each one
  // out with acquire and takes it back with release, and binds its placeholders in the order they
  // appear in the SQL text.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContact;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNormalizedNumbers;

  private final SharedSQLiteStatement __preparedStmtOfSetAvatarId;

  /** Separators of the phones column: one line per phone, its three fields apart. */
  private static final String PHONE_SEPARATOR = "\u001e";

  private static final String FIELD_SEPARATOR = "\u001f";

  public ContactADDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactADEntity = new EntityInsertionAdapter<ContactADEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a row whose id is already stored overwrite that row instead of failing,
        // so inserting a fresh server list updates contacts in place.
        return "INSERT OR REPLACE INTO `contacts_ad` (`id`,`jid`,`display_name`,`first_name`,`last_name`,`type`,`phone_number`,`email`,`department`,`position`,`avatar_id`,`phones`,`normalized_numbers`,`hunt_group_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactADEntity entity) {
        // Placeholder positions follow the column list of createQuery, from 1 for id to 14 for
        // hunt_group_id. The six required text columns are bound directly; the nullable ones go
        // through bindNullable, so a null becomes SQL NULL.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getJid());
        statement.bindString(3, entity.getDisplayName());
        statement.bindString(4, entity.getFirstName());
        statement.bindString(5, entity.getLastName());
        statement.bindString(6, entity.getType());
        bindNullable(statement, 7, entity.getPhoneNumber());
        bindNullable(statement, 8, entity.getEmail());
        bindNullable(statement, 9, entity.getDepartment());
        bindNullable(statement, 10, entity.getPosition());
        bindNullable(statement, 11, entity.getAvatarId());
        // The whole phones list is stored as one string. An empty list gives "", which
        // phonesFromString reads back as an empty list.
        statement.bindString(12, phonesToString(entity.getPhones()));
        statement.bindString(13, entity.getNormalizedNumbers());
        // hunt_group_id is a nullable Integer: null is stored as NULL, and any other value is
        // unboxed and bound as a long.
        if (entity.getHuntGroupId() == null) statement.bindNull(14); else statement.bindLong(14, entity.getHuntGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM contacts_ad";
      }
    };
    this.__preparedStmtOfUpdateContact = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE contacts_ad SET display_name = ? WHERE jid = ?";
      }
    };
    this.__preparedStmtOfUpdateNormalizedNumbers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE contacts_ad SET normalized_numbers = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfSetAvatarId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE contacts_ad SET avatar_id = ? WHERE id = ?";
      }
    };
  }

  @Override
  public void insertEntities(final List<ContactADEntity> entities) {
    // Room's check that this blocking insert is not called inside a suspending transaction; it
    // fails before any row is written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. If any row fails, endTransaction runs
      // without setTransactionSuccessful, so none of the rows stay.
      __insertionAdapterOfContactADEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<ContactADEntity.Response> contacts) {
    __db.beginTransaction();
    try {
      // Runs the base class's replace inside one transaction, so its steps commit together, or are
      // rolled back together when it throws.
      super.replace(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePhoneNumbers(final IPhoneParser phoneParser) {
    __db.beginTransaction();
    try {
      // As with replace, the base class's pass over the stored numbers runs in one transaction and
      // commits only if it returns normally.
      super.updatePhoneNumbers(phoneParser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement has no placeholders, so an empty array is passed; every row of contacts_ad is
    // removed.
    executeUpdate(__preparedStmtOfDeleteAll, new String[0]);
  }

  @Override
  public void updateContact(final String displayName, final String jid) {
    // Arguments follow the SQL: display_name first, jid second. Every row carrying that jid gets
    // the new name, not only the first.
    executeUpdate(__preparedStmtOfUpdateContact, new String[] {displayName, jid});
  }

  @Override
  public void updateNormalizedNumbers(final String id, final String normalizedNumbers) {
    // The new value comes first and the id of the WHERE clause second, matching the order of the
    // placeholders; avatar_id below follows the same rule.
    executeUpdate(__preparedStmtOfUpdateNormalizedNumbers, new String[] {normalizedNumbers, id});
  }

  @Override
  public void setAvatarId(final String id, final String avatarId) {
    executeUpdate(__preparedStmtOfSetAvatarId, new String[] {avatarId, id});
  }

  @Override
  public List<ContactADEntity> getAll() {
    // Unwraps the Response objects. queryResponses builds a contact for every row, so the list has
    // one entry per stored row.
    return contactsOf(queryResponses(RoomSQLiteQuery.acquire("SELECT * FROM contacts_ad", 0)));
  }

  @Override
  public List<ContactADEntity> getByIds(final List<String> ids) {
    // inQuery builds one placeholder per id. Ids with no stored row are simply absent from the
    // result, and a repeated id does not repeat its row.
    return contactsOf(queryResponses(inQuery("SELECT * FROM contacts_ad WHERE id IN (", ids)));
  }

  @Override
  public Single<List<ContactADEntity.Response>> getContactsByJids(final List<String> jids) {
    return listResponse(inQuery("SELECT * FROM contacts_ad WHERE jid IN (", jids));
  }

  @Override
  public Single<ContactADEntity.Response> getContactById(final int id) {
    // Matches SQLite's rowid rather than the id column; singleResponse keeps only the first row it
    // reads.
    return singleResponse("SELECT * FROM contacts_ad WHERE rowid = ?", String.valueOf(id));
  }

  @Override
  public Single<ContactADEntity.Response> getContactByJid(final String jid) {
    return singleResponse("SELECT * FROM contacts_ad WHERE jid = ? LIMIT 1", jid);
  }

  @Override
  public Single<ContactADEntity.Response> getContactByIdentity(final String identity) {
    return singleResponse("SELECT * FROM contacts_ad WHERE id = ? LIMIT 1", identity);
  }

  @Override
  public Single<List<ContactADEntity.Response>> getContactsByIdentities(final List<String> identities) {
    return listResponse(inQuery("SELECT * FROM contacts_ad WHERE id IN (", identities));
  }

  @Override
  public Single<ContactADEntity.Response> getContactByNormalizedNumber(final String normalizedNumber) {
    // normalized_numbers holds ",n1,n2,". Wrapping the argument in commas matches only a whole
    // stored number: with ",4930123,555,", "555" matches, but "55" does not, because ",55," is not
    // in the text.
    return singleResponse("SELECT * FROM contacts_ad WHERE normalized_numbers LIKE '%,' || ? || ',%' LIMIT 1", normalizedNumber);
  }

  @Override
  public Single<ContactADEntity.Response> getContactByNormalizedNumberFuzzy(final String normalizedNumber) {
    // Only a trailing comma is required, so the argument may be the tail of a longer stored
    // number. With ",4930123,555,", "0123" matches because "0123," follows "493"; the exact lookup
    // above would not match it.
    return singleResponse("SELECT * FROM contacts_ad WHERE normalized_numbers LIKE '%' || ? || ',%' LIMIT 1", normalizedNumber);
  }

  @Override
  public Single<List<ContactADEntity.Response>> getContactsByNormalizedNumbers(final List<String> normalizedNumbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // "WHERE 0" is false on its own, and each number adds an OR clause. An empty list therefore
    // gives a valid query that returns no rows. Two numbers give "WHERE 0 OR … OR …", with
    // placeholders 1 and 2 bound in list order.
    _stringBuilder.append("SELECT * FROM contacts_ad WHERE 0");
    for (int _i = 0; _i < normalizedNumbers.size(); _i++) {
      _stringBuilder.append(" OR normalized_numbers LIKE '%,' || ? || ',%'");
    }
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), normalizedNumbers.size());
    int _argIndex = 1;
    for (String _item : normalizedNumbers) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return listResponse(_statement);
  }

  @Override
  public Flowable<List<ContactADEntity.Response>> observeContacts() {
    // Room re-runs the query and emits a new list whenever contacts_ad changes. Each list is
    // sorted by display name, ignoring case.
    return RxRoom.createFlowable(__db, false, new String[] {"contacts_ad"}, new Callable<List<ContactADEntity.Response>>() {
      @Override
      public List<ContactADEntity.Response> call() throws Exception {
        return queryResponses(RoomSQLiteQuery.acquire("SELECT * FROM contacts_ad ORDER BY display_name COLLATE NOCASE", 0));
      }
    });
  }

  @Override
  public Single<Integer> getContactsCount() {
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM contacts_ad", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty cursor or a NULL first column both fall back to 0.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  // Shared body of the four UPDATE and DELETE methods. Every argument is bound as a string at
  // positions 1 to n in array order, so callers must list values in the order of the SQL
  // placeholders.
  private void executeUpdate(final SharedSQLiteStatement shared, final String[] args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    for (int _i = 0; _i < args.length; _i++) {
      _stmt.bindString(_i + 1, args[_i]);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing the statement in the outer finally returns it to its shared slot even when the
      // update or the transaction throws.
      shared.release(_stmt);
    }
  }

  // Appends one placeholder per element and a closing parenthesis, then binds the elements 1 to n
  // in list order. For example, the prefix "…id IN (" with two ids gives "…id IN (?,?)".
  private static RoomSQLiteQuery inQuery(final String prefix, final List<String> args) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, args.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), args.size());
    int _argIndex = 1;
    for (String _item : args) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return _statement;
  }

  private Single<List<ContactADEntity.Response>> listResponse(final RoomSQLiteQuery _statement) {
    return RxRoom.createSingle(new Callable<List<ContactADEntity.Response>>() {
      @Override
      public List<ContactADEntity.Response> call() throws Exception {
        // copyFrom gives each subscription its own query with the same SQL and bindings, because
        // queryResponses releases whatever query it runs.
        return queryResponses(RoomSQLiteQuery.copyFrom(_statement));
      }
    });
  }

  private Single<ContactADEntity.Response> singleResponse(final String _sql, final String arg) {
    return RxRoom.createSingle(new Callable<ContactADEntity.Response>() {
      @Override
      public ContactADEntity.Response call() throws Exception {
        // The query is acquired inside call, so every subscription binds the argument afresh and
        // releases the query after reading.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, arg);
        final List<ContactADEntity.Response> _rows = queryResponses(_statement);
        if (_rows.isEmpty()) {
          // A Single cannot complete without a value, so a missing match is reported as an
          // EmptyResultSetException error that carries the SQL. When several rows match, only the
          // first is returned.
          throw new EmptyResultSetException("Query returned empty result set: " + _sql);
        }
        return _rows.get(0);
      }
    });
  }

  private List<ContactADEntity.Response> queryResponses(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name, and getColumnIndexOrThrow throws if it is absent; SELECT
      // * on contacts_ad supplies all fourteen.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAvatarId = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_id");
      final int _cursorIndexOfPhones = CursorUtil.getColumnIndexOrThrow(_cursor, "phones");
      final int _cursorIndexOfNormalizedNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_numbers");
      final int _cursorIndexOfHuntGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "hunt_group_id");
      final List<ContactADEntity.Response> _result = new ArrayList<ContactADEntity.Response>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Required text columns are read directly, nullable columns become null on SQL NULL, and
        // phones are rebuilt from their packed string. Every row therefore yields a Response that
        // holds a contact.
        _result.add(new ContactADEntity.Response(new ContactADEntity(
            _cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfJid),
            _cursor.getString(_cursorIndexOfDisplayName),
            _cursor.getString(_cursorIndexOfFirstName),
            _cursor.getString(_cursorIndexOfLastName),
            _cursor.getString(_cursorIndexOfType),
            _cursor.isNull(_cursorIndexOfPhoneNumber) ? null : _cursor.getString(_cursorIndexOfPhoneNumber),
            _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
            _cursor.isNull(_cursorIndexOfDepartment) ? null : _cursor.getString(_cursorIndexOfDepartment),
            _cursor.isNull(_cursorIndexOfPosition) ? null : _cursor.getString(_cursorIndexOfPosition),
            _cursor.isNull(_cursorIndexOfAvatarId) ? null : _cursor.getString(_cursorIndexOfAvatarId),
            phonesFromString(_cursor.getString(_cursorIndexOfPhones)),
            _cursor.getString(_cursorIndexOfNormalizedNumbers),
            _cursor.isNull(_cursorIndexOfHuntGroupId) ? null : _cursor.getInt(_cursorIndexOfHuntGroupId))));
      }
      return _result;
    } finally {
      // Both the cursor and the query are released here, so a caller must not reuse a query it
      // passed in.
      _cursor.close();
      _statement.release();
    }
  }

  // Drops any Response that carries no contact and keeps the rest in their original order.
  private static List<ContactADEntity> contactsOf(final List<ContactADEntity.Response> responses) {
    final List<ContactADEntity> _result = new ArrayList<ContactADEntity>(responses.size());
    for (ContactADEntity.Response _item : responses) {
      if (_item.getContact() != null) {
        _result.add(_item.getContact());
      }
    }
    return _result;
  }

  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Writes each phone as telephone, mobile and type joined by FIELD_SEPARATOR, with
  // PHONE_SEPARATOR between phones; a null field is written as empty. Phones ("100", null, "work")
  // and (null, "0170", null) become "100", "" and "work", then a PHONE_SEPARATOR, then "", "0170"
  // and "".
  private static String phonesToString(final List<ContactADEntity.Phone> phones) {
    final StringBuilder _builder = new StringBuilder();
    for (ContactADEntity.Phone _phone : phones) {
      if (_builder.length() > 0) {
        _builder.append(PHONE_SEPARATOR);
      }
      _builder.append(orEmpty(_phone.getTelephoneNumber())).append(FIELD_SEPARATOR)
          .append(orEmpty(_phone.getMobileNumber())).append(FIELD_SEPARATOR)
          .append(orEmpty(_phone.getType()));
    }
    return _builder.toString();
  }

  private static List<ContactADEntity.Phone> phonesFromString(final String value) {
    final List<ContactADEntity.Phone> _result = new ArrayList<ContactADEntity.Phone>();
    // Null or empty text means no phones; "" is exactly what phonesToString writes for an empty
    // list.
    if (value == null || value.isEmpty()) {
      return _result;
    }
    // The limit -1 keeps trailing empty strings, so a line whose type is empty still splits into
    // three fields. Any field missing after the first defaults to null.
    for (String _line : value.split(PHONE_SEPARATOR, -1)) {
      final String[] _fields = _line.split(FIELD_SEPARATOR, -1);
      _result.add(new ContactADEntity.Phone(nullIfEmpty(_fields[0]),
          _fields.length > 1 ? nullIfEmpty(_fields[1]) : null,
          _fields.length > 2 ? nullIfEmpty(_fields[2]) : null));
    }
    return _result;
  }

  private static String orEmpty(final String value) {
    return value == null ? "" : value;
  }

  private static String nullIfEmpty(final String value) {
    // Reverses orEmpty. Because empty and null are stored the same way, an empty field always
    // reads back as null.
    return value.isEmpty() ? null : value;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Room supplies no type converter classes for this DAO.
    return Collections.emptyList();
  }
}
