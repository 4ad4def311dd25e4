/*
 * Checks that BytesLengthFilter caps a field's text by byte count rather than by characters, both
 * through an EditText and by calling filter directly.
 */
package net.evvotec.sip.utils.ui

import android.text.SpannableString
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BytesLengthFilterTest {

    @Test
    fun editTextKeepsTheLongestPrefixThatFitsTheByteBudget() {
        val editText = EditText(ApplicationProvider.getApplicationContext())
        editText.filters = arrayOf(BytesLengthFilter(4))
        editText.setText("h\u00e9llo")
        // The kept text counts one byte each for h and l and two for é: 1 + 2 + 1 = 4 fills the
        // budget, so the trailing lo is dropped.
        assertEquals("h\u00e9l", editText.text.toString())
    }

    @Test
    fun replacedRangeFreesItsBytesAndAFullFieldRejects() {
        val filter = BytesLengthFilter(3)
        val dest = SpannableString("abc")
        // Replacing b (dest 1..2) frees its byte, so a + x + c is 3 bytes and fits; null keeps the
        // input as typed.
        assertEquals(null, filter.filter("x", 0, 1, dest, 1, 2))
        // Appending at the end of a full 3-byte field returns the empty string, which rejects the
        // input.
        assertEquals("", filter.filter("x", 0, 1, dest, 3, 3))
    }
}
