/*
 * Tests CallingUtils with JDK dynamic proxies standing in for its collaborators, so only the few
 * methods read here give answers and all the others return null. Each call goes through
 * StartPhoneCallSubscription2 with the utils' call quality, and dialled numbers are captured from
 * ICaller.launchCallScreen. The line state and network flag are plain fields the tests change
 * between calls. Blocked calls and transfers are observed through Robolectric's toasts and started
 * activities.
 */
package net.evvotec.sip.utils.ui

import android.app.Activity
import android.app.Application
import com.daldevo.uanalytics.IAnalytics
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.call.ICaller
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.data.datasource.storages.IPermissionsStorage
import net.evvotec.sip.utils.permissions.PermissionsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/** Placing a call checks network and registration, follows a transfer, and dials with the DTMF tones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallingUtilsTest {

    private val dialled = mutableListOf<Pair<String, String>>()
    /**
     * The value getState returns: with 2 calls are dialled in these tests, and with 0 they are
     * not.
     */
    private var lineState = 2
    private var network = true

    /**
     * Every method of T is routed to answer with its name and arguments; a null answer for a
     * primitive return type makes the proxy throw NullPointerException.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<out Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    private val utils = CallingUtils(
        fake<ISoftphoneController> { _, _ -> null },
        fake<IConnectionStateService> { name, _ -> if (name == "getState") lineState else null },
        fake<INetworkRepository> { name, _ -> if (name == "isNetworkAvailable") network else null },
        fake<IFeaturesRepository> { _, _ -> null },
        fake<IAnalytics> { _, _ -> null },
        PermissionsManager(fake<IPermissionsStorage> { _, _ -> null }),
        { 4 },
        fake<ICaller> { name, args ->
            if (name == "launchCallScreen") dialled += args!![0] as String to args[1] as String
            // After a dial is recorded, null is returned, since the tests need nothing back from
            // launchCallScreen.
            null
        }
    )
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds the call subscription for one number and runs it at once with the quality
     * CallingUtils reports.
     */
    private fun place(number: String, extra: String?) =
        StartPhoneCallSubscription2(utils, activity, number, extra).invoke(utils.getCallQuality())

    @Test
    fun `a call is dialled only with network and a registered line, and tones go along`() {
        place("+15551234567", "123#")
        // A non-tone extra is not passed on: 123# is kept as tones, but Bob Smith is recorded as
        // an empty string.
        place("+15557654321", "Bob Smith")
        assertEquals(listOf("+15551234567" to "123#", "+15557654321" to ""), dialled)

        // Neither of the next two calls is dialled, one because of line state 0 and the other
        // because there is no network.
        lineState = 0
        place("+15550000001", null)
        network = false
        lineState = 2
        place("+15550000002", null)
        assertEquals(2, dialled.size)
        // The toast for the last blocked call names its number.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("+15550000002"))
    }

    @Test
    fun `during a transfer the number goes to the call screen instead of a new call`() {
        // With blindTransfer set, placing a call opens CallActivity with the number as
        // result_phone_number instead of dialling.
        utils.blindTransfer.set(true)
        place("2002", null)
        assertTrue(dialled.isEmpty())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("net.evvotec.sip.ui.CallActivity", intent.component?.className)
        assertEquals("2002", intent.getStringExtra("result_phone_number"))
        // Text that is not a phone number yields no SIP URI.
        assertNull(utils.prepareSipUri2("not a number"))
    }
}
