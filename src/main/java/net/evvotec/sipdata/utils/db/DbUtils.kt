/*
 * Reads cursor columns by name and builds the argument arrays that queries and execSQL take. A
 * column missing from the projection and a SQL NULL are treated the same way: the reader returns
 * null or the caller's default. Many public names only forward to one implementation, so all
 * selection-argument builders share toStringValue and all int-by-name readers share getIntOrNull.
 * The object holds no state, so its methods can be called in any order.
 */
package net.evvotec.sipdata.utils.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Cursor reads by column name and the argument arrays of queries. Booleans are stored as 1 and 0.
 */
object DbUtils {

    @JvmStatic
    fun toDbValue(value: Boolean): Int = if (value) 1 else 0

    /** The text form a selection argument takes: booleans as 1/0, null as "". */
    @JvmStatic
    fun toStringValue(value: Any?): String = when (value) {
        null -> ""
        is Boolean -> toDbValue(value).toString()
        else -> value.toString()
    }

    /**
     * The result has one string per value, in order; for example toSelectionArgs(5, true, null)
     * gives ["5", "1", ""], and no values give an empty array.
     */
    @JvmStatic
    fun toSelectionArgs(vararg values: Any?): Array<String> = Array(values.size) { toStringValue(values[it]) }

    /**
     * These forward with the spread operator so the values arrive as separate varargs; without it
     * the whole array would become one argument.
     */
    @JvmStatic
    fun toArgs(vararg values: Any?): Array<String> = toSelectionArgs(*values)

    @JvmStatic
    fun selectionArgs(vararg values: Any?): Array<String> = toSelectionArgs(*values)

    @JvmStatic
    fun arrayToSelectionArgs(vararg values: Any?): Array<String> = toSelectionArgs(*values)

    /**
     * Keeps the collection's iteration order; listOf(false, 2L) gives ["0", "2"].
     */
    @JvmStatic
    fun toStringArray(values: Collection<*>): Array<String> = values.map { toStringValue(it) }.toTypedArray()

    @JvmStatic
    fun listToArgs(values: Collection<*>): Array<String> = toStringArray(values)

    @JvmStatic
    fun listToSelectionArgs(values: Collection<*>): Array<String> = toStringArray(values)

    @JvmStatic
    fun listToStringArray(values: Collection<*>): Array<String> = toStringArray(values)

    /** Arguments of execSQL: booleans as 1/0, the rest as they are. */
    @JvmStatic
    fun toBindArgs(vararg values: Any?): Array<Any?> =
        Array(values.size) { values[it].let { value -> if (value is Boolean) toDbValue(value) else value } }

    @JvmStatic
    fun dropTable(database: SupportSQLiteDatabase, table: String) {
        // The table name is written into the statement text because SQL parameters can only bind
        // values; IF EXISTS makes dropping a missing table do nothing.
        database.execSQL("DROP TABLE IF EXISTS $table")
    }

    @JvmStatic
    fun dropTable(database: SQLiteDatabase, table: String) {
        // Same statement for the framework SQLiteDatabase rather than the androidx wrapper.
        database.execSQL("DROP TABLE IF EXISTS $table")
    }

    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        // Skipping a null or already closed cursor lets this be called more than once, for example
        // from a finally block.
        if (cursor != null && !cursor.isClosed) cursor.close()
    }

    /**
     * getColumnIndex returns -1 for a column that is not in the projection, and each reader below
     * checks for that instead of throwing.
     */
    private fun index(cursor: Cursor, column: String): Int = cursor.getColumnIndex(column)

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = getStringOrNull(cursor, column)

    @JvmStatic
    fun getStringOrNull(cursor: Cursor, column: String): String? {
        val index = index(cursor, column)
        // Both the -1 index and a NULL cell give null, so callers cannot tell them apart.
        return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
    }

    @JvmStatic
    fun getLong(cursor: Cursor, column: String, defaultValue: Long): Long {
        val index = index(cursor, column)
        // For example, a NULL in the column or a column left out of the query both return
        // defaultValue.
        return if (index < 0 || cursor.isNull(index)) defaultValue else cursor.getLong(index)
    }

    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int = getInt(0, cursor, column)

    /**
     * The null from getIntOrNull turns into defaultValue; getInt(-1, cursor, "x") on a NULL cell
     * gives -1.
     */
    @JvmStatic
    fun getInt(defaultValue: Int, cursor: Cursor, column: String): Int = getIntOrNull(cursor, column) ?: defaultValue

    @JvmStatic
    fun getIntOrDefault(defaultValue: Int, cursor: Cursor, column: String): Int = getInt(defaultValue, cursor, column)

    @JvmStatic
    fun getIntOrNull(cursor: Cursor, column: String): Int? {
        val index = index(cursor, column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getInt(index)
    }

    /**
     * Reads by position with no check of the index, and checks NULL before reading the value.
     */
    @JvmStatic
    fun getIntAt(cursor: Cursor, index: Int): Int? = if (cursor.isNull(index)) null else cursor.getInt(index)

    @JvmStatic
    fun getIntByIndex(cursor: Cursor, index: Int): Int = cursor.getInt(index)
}
