/*
 * Fixes the SQL selection that SelectionBuilder builds from where() calls: how clauses are wrapped
 * and joined, how their arguments are collected, and how a selection template and table mapping
 * change the output.
 */
package net.evvotec.sipdata.utils.db

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SelectionBuilderTest {

    @Test
    fun `clauses are joined with AND and arguments kept in order`() {
        val builder = SelectionBuilder()
            .where("_id=?", arrayOf("12"))
            .where(null, null)
            .where("jid = ? AND status > ?", arrayOf("a@b", "3"))

        // The null clause with null arguments adds nothing, so there are two parenthesised clauses
        // and not three. The arguments come out flattened in call order: 12, then the two from the
        // third call.
        assertEquals("(_id=?) AND (jid = ? AND status > ?)", builder.getSelection())
        assertArrayEquals(arrayOf("12", "a@b", "3"), builder.getSelectionArgs())
    }

    @Test
    fun `a template takes the whole selection and joins qualify columns`() {
        val builder = SelectionBuilder().setTables("messages", "message_statuses")
        builder.selectionTemplate = "server_message_id IN (SELECT server_message_id FROM messages WHERE ?)"
        builder.where("chat_id=?", arrayOf("7"))
        builder.mapToTable("_id", "messages")

        // table joins the names with a comma and a space, while tables keeps them as a list in the
        // order given.
        assertEquals("messages, message_statuses", builder.table)
        assertEquals(listOf("messages", "message_statuses"), builder.tables)
        // The template's single ? is replaced by the whole joined selection, here (chat_id=?); it
        // is not a bind argument.
        assertEquals(
            "server_message_id IN (SELECT server_message_id FROM messages WHERE (chat_id=?))",
            builder.getSelection()
        )
        // mapToTable adds a projection entry that puts the table name in front of the column, so
        // _id becomes messages._id.
        assertEquals("messages._id", builder.projectionMap["_id"])
    }

    @Test(expected = IllegalArgumentException::class)
    fun `arguments without a clause are refused`() {
        // An empty clause with arguments is refused with IllegalArgumentException, while the null
        // clause with null arguments in the first test is skipped without error.
        SelectionBuilder().where("", arrayOf("1"))
    }
}
