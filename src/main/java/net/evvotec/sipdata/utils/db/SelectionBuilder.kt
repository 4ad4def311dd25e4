package net.evvotec.sipdata.utils.db

/**
 * Builds the table, the WHERE clause and its arguments of a provider query: clauses added with
 * [where] are joined with AND; [mapToTable] qualifies a column of a join with its table.
 */
class SelectionBuilder {

    var table: String? = null

    /** Set when several tables are named (a join, or all tables for a delete). */
    var tables: List<String>? = null

    /** A clause the whole selection is put into, in place of its "?". */
    var selectionTemplate: String? = null

    val projectionMap: MutableMap<String, String> = LinkedHashMap()

    private val selection = StringBuilder()
    private val selectionArgs = ArrayList<String>()

    fun setTables(vararg names: String): SelectionBuilder {
        tables = names.toList()
        table = names.joinToString(", ")
        return this
    }

    @JvmOverloads
    fun where(clause: String?, args: Array<out String?>? = null): SelectionBuilder {
        if (clause.isNullOrEmpty()) {
            require(args.isNullOrEmpty()) { "Valid selection required when including arguments" }
            return this
        }
        if (selection.isNotEmpty()) selection.append(" AND ")
        selection.append('(').append(clause).append(')')
        args?.forEach { selectionArgs.add(it.orEmpty()) }
        return this
    }

    fun mapToTable(column: String, table: String): SelectionBuilder {
        projectionMap[column] = "$table.$column"
        return this
    }

    /** The projection column [alias] reads [column]. */
    fun map(alias: String, column: String): SelectionBuilder {
        projectionMap[alias] = "$column AS $alias"
        return this
    }

    fun getSelection(): String {
        val clause = selection.toString()
        val template = selectionTemplate ?: return clause
        return template.replaceFirst("?", clause.ifEmpty { "1" })
    }

    fun getSelectionArgs(): Array<String> = selectionArgs.toTypedArray()
}
