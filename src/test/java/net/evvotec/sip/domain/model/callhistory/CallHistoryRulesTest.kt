/*
 * Checks three rules on call history data. CallEntry.isSameCaller must match numbers that differ
 * only in formatting. CallLogRecordReason.fromValue must map a stored reason name back, and an
 * unknown or null value to NOT_DEFINED. CallerIdGroups.getDisplayName must replace "Anonymous"
 * with the app's caller_id_anonymous string and pass other names through. Robolectric supplies the
 * Context the string lookup needs.
 */
package net.evvotec.sip.domain.model.callhistory

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallHistoryRulesTest {

    /**
     * Fills every field except the phone number and the reason with fixed values. The reason is
     * parsed through fromValue while the record is built, so the reason test exercises that
     * mapping.
     */
    private fun record(phone: String, reason: String? = null) = CallLogRecord(
        "id", 0L, 0L, 2, null, "", phone, CallLogRecordReason.fromValue(reason), "", "", "", "", "", "", 0
    )

    @Test
    fun `calls with one number in any form are the same caller`() {
        // The first form adds +1, spaces, parentheses and a dash to the same ten digits and must
        // still match; the second pair differs only in the last digit and must not.
        assertTrue(CallEntry.isSameCaller(record("+1 (555) 123-4567"), record("5551234567")))
        assertFalse(CallEntry.isSameCaller(record("5551234567"), record("5551234568")))
    }

    @Test
    fun `a stored reason maps back, an unknown or missing one is not defined`() {
        assertEquals(CallLogRecordReason.CALL_ANSWERED_ELSEWHERE, record("1", "CALL_ANSWERED_ELSEWHERE").reason)
        assertEquals(CallLogRecordReason.NOT_DEFINED, record("1", "NOT_DEFINED").reason)
        assertEquals(CallLogRecordReason.NOT_DEFINED, record("1", null).reason)
    }

    @Test
    fun `a withheld caller id gets the app's wording, others show as they are`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(context.getString(com.necam.mobileuc.R.string.caller_id_anonymous), CallerIdGroups.getDisplayName(context, "Anonymous"))
        assertEquals("Sales", CallerIdGroups.getDisplayName(context, "Sales"))
    }
}
