/*
 * Builds a SoftphoneDispatcher entirely from interface proxies made by fake, with only
 * ISoftphoneInteractor's getCallStatistics returning a real CallStatistics. A registered callback
 * records each quality passed to onCallQualityChanged. The test feeds three statistics reports
 * built by report and expects one notification per report, in order. A valid MOS of 4.5 must grade
 * HIGH, a valid 2.0 LOW, and 4.5 marked invalid NOT_READY.
 */
package net.evvotec.sip.domain.interactors.softphone

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import net.evvotec.sip.domain.interactors.call.ICallRatingInteractor
import net.evvotec.sip.domain.interactors.call.SimpleSoftphoneServiceCallback
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.call.INativeCallsRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallStatistics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A statistics report of the SDK reaches the call screens as a call quality, graded from
 * its MOS; a report without a valid MOS leaves the quality not ready.
 */
@RunWith(RobolectricTestRunner::class)
class SoftphoneDispatcherTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * answer receives the method name. When it gives null, primitive boolean and int returns fall
     * back to false and 0, because a proxy returning null for a primitive return type throws
     * NullPointerException. Other types get null.
     */
    private fun <T> fake(type: Class<T>, answer: (String) -> Any? = { null }): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            answer(method.name) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                else -> null
            }
        }
    )

    /**
     * Only the last two arguments vary: the MOS and whether it is valid. Every other field is zero
     * or null.
     */
    private fun report(mos: Double, valid: Boolean) =
        CallStats(null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0, mos, valid)

    @Test
    fun statisticsReportGradesCallQualityByMos() {
        // The one statistics object the interactor proxy returns from getCallStatistics; every
        // other method on that proxy uses the defaults.
        val statistics = CallStatistics(1L, true, false)
        val dispatcher = SoftphoneDispatcher(
            app,
            fake(ISoftphoneInteractor::class.java) { if (it == "getCallStatistics") statistics else null },
            fake(INotificationsRepository::class.java),
            CallsDataMapper(app, fake(INativeCallsRepository::class.java)),
            fake(ICallRatingInteractor::class.java),
            fake(IAppStateRepository::class.java)
        )
        // The element type is nullable because the callback's quality parameter is.
        val heard = mutableListOf<CallQuality?>()
        dispatcher.registerCallback(object : SimpleSoftphoneServiceCallback() {
            override fun onCallQualityChanged(callQuality: CallQuality?, flag: Boolean) {
                heard += callQuality
            }
        })

        dispatcher.onStatisticsUpdate(0, 0, report(4.5, true))
        dispatcher.onStatisticsUpdate(0, 0, report(2.0, true))
        dispatcher.onStatisticsUpdate(0, 0, report(4.5, false))

        // Comparing the whole list checks both the grades and that exactly one notification
        // arrived per report.
        assertEquals(listOf(CallQuality.HIGH, CallQuality.LOW, CallQuality.NOT_READY), heard)
    }
}
