/*
 * Implements MeetingsDao on Room's runtime with three operations. One is a bulk insert that
 * replaces conflicting rows; the other two are a delete and a query of the same start-time range,
 * the query in start order. The insert adapter and the delete statement are built once in the
 * constructor over the shared database and reused on every call, while the query acquires a pooled
 * statement per call. Each method first asserts that no suspending transaction is active, and both
 * writes run inside a transaction. Rows map column by column to the sixteen fields of
 * MeetingEntity.
 */
package net.evvotec.anymeeting.common.data.db.meeting.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.evvotec.anymeeting.common.data.db.meeting.entity.MeetingEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetingsDao_Impl implements MeetingsDao {
  // Every statement and transaction here runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MeetingEntity> __insertionAdapterOfMeetingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMeetings;

  public MeetingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once; its bind fills the insert statement from one entity for each row.
    this.__insertionAdapterOfMeetingEntity = new EntityInsertionAdapter<MeetingEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Column order here fixes the placeholder numbers used in bind, from 1 for external_id
        // through 16 for is_started.
        return "INSERT OR REPLACE INTO `meetings` (`external_id`,`meeting_code`,`start_time`,`end_time`,`shortcut`,`meeting_url`,`organizer_name`,`is_organiser`,`title`,`meeting_password`,`duration`,`is_phone_call`,`external_email`,`external_meeting_type`,`attendees`,`is_started`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MeetingEntity entity) {
        // External id, start and end time, meeting URL, title and duration are bound without null
        // checks; the other text columns bind SQL NULL when the field is null.
        statement.bindString(1, entity.getExternalId());
        if (entity.getMeetingCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMeetingCode());
        }
        statement.bindLong(3, entity.getStartTime());
        statement.bindLong(4, entity.getEndTime());
        if (entity.getShortcut() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShortcut());
        }
        statement.bindString(6, entity.getMeetingUrl());
        if (entity.getOrganizerName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getOrganizerName());
        }
        // Booleans are stored as 1 or 0; reading treats any non-zero value as true.
        final int _tmp8 = entity.isOrganiser() ? 1 : 0;
        statement.bindLong(8, _tmp8);
        statement.bindString(9, entity.getTitle());
        if (entity.getMeetingPassword() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMeetingPassword());
        }
        statement.bindLong(11, entity.getDuration());
        final int _tmp12 = entity.isPhoneCall() ? 1 : 0;
        statement.bindLong(12, _tmp12);
        if (entity.getExternalEmail() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getExternalEmail());
        }
        if (entity.getExternalMeetingType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getExternalMeetingType());
        }
        if (entity.getAttendees() == null) {
          statement.bindNull(15);
        } else {
          // Attendees are stored as one string in a single column.
          statement.bindString(15, entity.getAttendees());
        }
        final int _tmp16 = entity.isStarted() ? 1 : 0;
        statement.bindLong(16, _tmp16);
      }
    };
    // Shared statement for deleteMeetings; acquire and release let successive calls reuse one
    // compiled statement.
    this.__preparedStmtOfDeleteMeetings = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM meetings WHERE start_time >= ? AND start_time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<MeetingEntity> meetings) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list makes the insert all-or-nothing: if any row fails,
    // endTransaction runs without setTransactionSuccessful and every row is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeetingEntity.insert(meetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMeetings(final long from, final long to) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMeetings.acquire();
    // Placeholder 1 is the inclusive lower bound and placeholder 2 the exclusive upper bound.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, from);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, to);
    // The outer finally returns the statement even if the delete throws.
    try {
      __db.beginTransaction();
      try {
        // Deletes rows with from <= start_time < to; with from 1000 and to 2000, a row at 1000 is
        // removed and one at 2000 is kept.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteMeetings.release(_stmt);
    }
  }

  @Override
  public List<MeetingEntity> getMeetings(final long from, final long to) {
    final String _sql = "SELECT * FROM meetings WHERE start_time >= ? AND start_time < ? ORDER BY start_time";
    // Takes a pooled query with two arguments, which the finally below releases.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database with no cancellation signal; the cursor is closed in the
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
        // Column positions are looked up once by name before the loop and throw if a column is
        // missing.
        final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
        final int _cursorIndexOfMeetingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "meeting_code");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
        final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
        final int _cursorIndexOfMeetingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "meeting_url");
        final int _cursorIndexOfOrganizerName = CursorUtil.getColumnIndexOrThrow(_cursor, "organizer_name");
        final int _cursorIndexOfIsOrganiser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_organiser");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfMeetingPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "meeting_password");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfIsPhoneCall = CursorUtil.getColumnIndexOrThrow(_cursor, "is_phone_call");
        final int _cursorIndexOfExternalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "external_email");
        final int _cursorIndexOfExternalMeetingType = CursorUtil.getColumnIndexOrThrow(_cursor, "external_meeting_type");
        final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
        final int _cursorIndexOfIsStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_started");
      // Sized to the row count; an empty range returns an empty list, not null.
      final List<MeetingEntity> _result = new ArrayList<MeetingEntity>(_cursor.getCount());
      // Rows arrive in start_time order because of the SQL ORDER BY.
      while (_cursor.moveToNext()) {
        final MeetingEntity _item;
          final String _tmpExternalId;
          _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          final String _tmpMeetingCode;
          // Nullable columns are checked with isNull first, so a SQL NULL becomes a Java null.
          if (_cursor.isNull(_cursorIndexOfMeetingCode)) {
            _tmpMeetingCode = null;
          } else {
            _tmpMeetingCode = _cursor.getString(_cursorIndexOfMeetingCode);
          }
          final long _tmpStartTime;
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
          final String _tmpShortcut;
          if (_cursor.isNull(_cursorIndexOfShortcut)) {
            _tmpShortcut = null;
          } else {
            _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
          }
          final String _tmpMeetingUrl;
          _tmpMeetingUrl = _cursor.getString(_cursorIndexOfMeetingUrl);
          final String _tmpOrganizerName;
          if (_cursor.isNull(_cursorIndexOfOrganizerName)) {
            _tmpOrganizerName = null;
          } else {
            _tmpOrganizerName = _cursor.getString(_cursorIndexOfOrganizerName);
          }
          final boolean _tmpIsOrganiser;
          final int _tmpIntIsOrganiser;
          _tmpIntIsOrganiser = _cursor.getInt(_cursorIndexOfIsOrganiser);
          // Any non-zero stored value reads as true, matching the 1 or 0 written by the insert.
          _tmpIsOrganiser = _tmpIntIsOrganiser != 0;
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpMeetingPassword;
          if (_cursor.isNull(_cursorIndexOfMeetingPassword)) {
            _tmpMeetingPassword = null;
          } else {
            _tmpMeetingPassword = _cursor.getString(_cursorIndexOfMeetingPassword);
          }
          final long _tmpDuration;
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
          final boolean _tmpIsPhoneCall;
          final int _tmpIntIsPhoneCall;
          _tmpIntIsPhoneCall = _cursor.getInt(_cursorIndexOfIsPhoneCall);
          _tmpIsPhoneCall = _tmpIntIsPhoneCall != 0;
          final String _tmpExternalEmail;
          if (_cursor.isNull(_cursorIndexOfExternalEmail)) {
            _tmpExternalEmail = null;
          } else {
            _tmpExternalEmail = _cursor.getString(_cursorIndexOfExternalEmail);
          }
          final String _tmpExternalMeetingType;
          if (_cursor.isNull(_cursorIndexOfExternalMeetingType)) {
            _tmpExternalMeetingType = null;
          } else {
            _tmpExternalMeetingType = _cursor.getString(_cursorIndexOfExternalMeetingType);
          }
          final String _tmpAttendees;
          if (_cursor.isNull(_cursorIndexOfAttendees)) {
            _tmpAttendees = null;
          } else {
            _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
          }
          final boolean _tmpIsStarted;
          final int _tmpIntIsStarted;
          _tmpIntIsStarted = _cursor.getInt(_cursorIndexOfIsStarted);
          _tmpIsStarted = _tmpIntIsStarted != 0;
        // Arguments follow the MeetingEntity constructor's order, which matches the column order
        // of the insert.
        _item = new MeetingEntity(_tmpExternalId,_tmpMeetingCode,_tmpStartTime,_tmpEndTime,_tmpShortcut,_tmpMeetingUrl,_tmpOrganizerName,_tmpIsOrganiser,_tmpTitle,_tmpMeetingPassword,_tmpDuration,_tmpIsPhoneCall,_tmpExternalEmail,_tmpExternalMeetingType,_tmpAttendees,_tmpIsStarted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters.
    return Collections.emptyList();
  }
}
