/*
 * Exercises CallRatingInteractor.shouldShowRatingDialog against proxy collaborators whose answers
 * read and write this test's own fields, so each test sets `now` and `storedTimestamp` and then
 * inspects them together with the `repository` log. The storage proxy keeps the last-sent
 * timestamp in `storedTimestamp`, the clock returns `now`, and the config reports a 24-hour
 * period. The analytics proxy records each call as its method name followed by its arguments, with
 * lists reduced to their sizes. The tests cover the first call, the period boundary and a list
 * with no active call.
 */
package net.evvotec.sip.domain.interactors.call

import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.service.CallStatistics
import net.evvotec.sip.utils.time.ITime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rating dialog after a call (job: rate call quality): at most once per configured number of
 * hours, and only after a call that really was up; the calls' statistics go out as one batch.
 */
class CallRatingInteractorTest {

    /**
     * 100 days in milliseconds, so subtracting the 24-hour period still gives a positive
     * timestamp.
     */
    private var now = TimeUnit.DAYS.toMillis(100)
    /**
     * Zero is the starting value; firstCallOnlyStartsTheClock shows that from it the interactor
     * stores `now` and shows no dialog.
     */
    private var storedTimestamp = 0L
    /**
     * One entry per analytics call, e.g. "saveAnalyticsBatch[2]" for a call whose only argument is
     * a two-element list.
     */
    private val repository = mutableListOf<String>()

    /** Answers the members the interactor reads; every other member returns its type's default. */
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                // A proxy handler cannot return null for a primitive return type, because unboxing
                // it would throw, so a null answer becomes that primitive's default and object
                // types get null.
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        }
    )

    /**
     * Built with the test instance; JUnit makes a new instance for each test, so timestamps and
     * the log never carry over between tests.
     */
    private val interactor = CallRatingInteractor(
        fake(IGlobalStorage::class.java) { name, args ->
            when (name) {
                "getLastCallAnalyticsBatchSentTimeStamp" -> storedTimestamp
                "setLastCallAnalyticsBatchSentTimeStamp" -> { storedTimestamp = args[0] as Long; Unit }
                else -> null
            }
        },
        object : ITime { override fun currentTimeMillis() = now },
        fake(IAppConfigRepository::class.java) { name, _ -> if (name == "getCallRatingDialogPeriodHours") 24 else null },
        fake(ICallAnalyticsRepository::class.java) { name, args -> repository += "$name${args.map { (it as? List<*>)?.size ?: it }}"; null }
    )

    /**
     * Only isActive differs between calls; the constructor arguments are the same for every call.
     */
    private fun call(active: Boolean) = CallStatistics(1L, true, false).apply { isActive = active }

    @Test
    fun firstCallOnlyStartsTheClock() {
        assertFalse(interactor.shouldShowRatingDialog(listOf(call(true))))
        assertEquals(now, storedTimestamp)
        // No batch goes out on the first call, so the analytics repository is never touched.
        assertEquals(emptyList<String>(), repository)
    }

    @Test
    fun dialogOnceThePeriodIsOverAndBatchIsSaved() {
        storedTimestamp = now - TimeUnit.HOURS.toMillis(24)
        // exactly 24 hours is not over yet
        assertFalse(interactor.shouldShowRatingDialog(listOf(call(true))))
        // Now 24 h + 1 ms has passed, so the dialog shows; the active and the inactive call both
        // go into the batch, giving size 2.
        now += 1
        assertTrue(interactor.shouldShowRatingDialog(listOf(call(true), call(false))))
        // Showing the dialog restarts the period from the current time.
        assertEquals(now, storedTimestamp)
        // The batch is saved before the analytics are cleared, and each happens once.
        assertEquals(listOf("saveAnalyticsBatch[2]", "clearAnalytics[]"), repository)
    }

    @Test
    fun noDialogWithoutACallThatWasUp() {
        // Far more than 24 hours before `now`, yet with no active call there is no dialog and the
        // timestamp is left as it was.
        storedTimestamp = 1L
        assertFalse(interactor.shouldShowRatingDialog(listOf(call(false))))
        assertEquals(1L, storedTimestamp)
    }
}
