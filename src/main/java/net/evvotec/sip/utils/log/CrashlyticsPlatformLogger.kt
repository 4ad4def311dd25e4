/*
 * Sends log calls to Firebase Crashlytics. Verbose, debug, info and warning add only the message
 * as a log line. Error may record a non-fatal exception instead. The tag is ignored, and so is the
 * throwable everywhere except in error.
 */
package net.evvotec.sip.utils.log

import androidx.compose.runtime.internal.StabilityInferred
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.evvotec.sip.domain.model.contact.ContactAvatarNotFoundException
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sipdata.utils.log.IPlatformLogger

@StabilityInferred(parameters = 0)
object CrashlyticsPlatformLogger : IPlatformLogger {
    // Throwables of these types are not recorded as exceptions.
    val reportedExceptionTypes =
        listOf(
            RestApiUnexpectedResponse::class.java,
            ContactAvatarNotFoundException::class.java,
            SipRegistrationException::class.java,
        )
    /**
     * The Crashlytics instance is fetched only on the first log call, not when the object is
     * created.
     */
    private val crashlytics: FirebaseCrashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }

    override fun verbose(tag: String, message: String, throwable: Throwable?) {
        crashlytics.log(message)
    }

    override fun debug(tag: String, message: String, throwable: Throwable?) {
        crashlytics.log(message)
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        // An empty message falls back to the throwable's message; for example, ("",
        // IOException("timeout")) gives "timeout".
        val exceptionMessage = message.ifEmpty { throwable?.message }
        // Nothing is recorded when both messages are empty or null. isInstance is false for a null
        // throwable, so a message with no throwable is still recorded.
        if (
            !exceptionMessage.isNullOrEmpty() &&
            reportedExceptionTypes.none { it.isInstance(throwable) }
        ) {
            // Wrapping in a new Throwable keeps the log message at the top while the original
            // stays attached as the cause.
            crashlytics.recordException(Throwable(exceptionMessage, throwable))
        }
    }

    override fun info(tag: String, message: String, throwable: Throwable?) {
        crashlytics.log(message)
    }

    override fun warning(tag: String, message: String, throwable: Throwable?) {
        crashlytics.log(message)
    }
}
