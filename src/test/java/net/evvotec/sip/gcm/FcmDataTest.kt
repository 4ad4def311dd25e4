/*
 * Checks how FcmData reads a push's type and payload, both when the fields arrive as a flat data
 * map and when they arrive as JSON text under the "message" key. Each case builds a real
 * RemoteMessage from a Bundle through push and then reads notificationType and data.
 */
package net.evvotec.sip.gcm

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FcmDataTest {

    /**
     * Every push carries the same message id, then the given pairs as string extras; a later pair
     * with the same key overwrites an earlier one in the Bundle.
     */
    private fun push(vararg pairs: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("google.message_id", "m1")
        pairs.forEach { (key, value) -> putString(key, value) }
    })

    @Test
    fun dataMapPushIsReadFieldByField() {
        val fcmData = FcmData(push("notification_type" to "missed_call", "caller" to "+15550100"))

        assertEquals("missed_call", fcmData.notificationType)
        assertEquals("+15550100", fcmData.data!!.getString("caller"))
    }

    @Test
    fun dataMapPushWithoutATypeLeavesTheTypeUnset() {
        val fcmData = FcmData(push("caller" to "+15550100"))

        assertNull(fcmData.notificationType)
        assertEquals("+15550100", fcmData.data!!.getString("caller"))
    }

    @Test
    fun deprecatedPushIsParsedFromTheJsonUnderMessage() {
        val fcmData = FcmData(push("message" to """{"notification_type":"voicemail","count":2}"""))

        assertEquals("voicemail", fcmData.notificationType)
        assertEquals(2, fcmData.data!!.getInt("count"))
    }

    @Test
    fun brokenDeprecatedPushLeavesTheTypeUnset() {
        // Text under "message" that is not JSON leaves both the type and the data null, and the
        // constructor does not throw.
        val fcmData = FcmData(push("message" to "not json"))

        assertNull(fcmData.notificationType)
        assertNull(fcmData.data)
    }
}
