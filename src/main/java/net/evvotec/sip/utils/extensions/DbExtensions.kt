package net.evvotec.sip.utils.extensions

import android.database.Cursor
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Cursor reads and SQL "IN (?, ?)" placeholders for the app's queries.
 */
object DbExtensions {

    /** Makes the given number of "?" placeholders, comma separated. */
    @JvmStatic
    fun placeholders(): (Any?) -> Any? = GenPlaceholdersFunction

    @JvmStatic
    fun getPlaceholdersBuilder(): (Any?) -> Any? = GenPlaceholdersFunction

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = DbUtils.getString(cursor, column)

    @JvmStatic
    fun getLong(cursor: Cursor, column: String, defaultValue: Long): Long = DbUtils.getLong(cursor, column, defaultValue)

    @JvmStatic
    fun getInt(defaultValue: Int, cursor: Cursor, column: String): Int = DbUtils.getInt(defaultValue, cursor, column)
}
