/*
 * Reports a failed asynchronous Smack operation to analytics. When the callback fires, the
 * exception is converted to parameter values and tracked under the stored event id, on the
 * quickstart analytics for variant 0 or the standard analytics otherwise.
 */
package app.analytics.callbacks

import net.evvotec.sip.domain.analytics.toParamValues
import net.evvotec.sip.domain.analytics.xmpp.AnalyticsXmppQuickstartConnection
import net.evvotec.sip.domain.analytics.xmpp.AnalyticsXmppStandardConnection
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.util.ExceptionCallback

// Variant 0 reports to the quickstart connection, any other value to the standard one.
class AnalyticsExceptionCallback(
    val connection: AbstractXMPPConnection,
    val eventId: Int,
    val variant: Int
) : ExceptionCallback<Exception> {
    /**
     * The connection must be the concrete type that the variant selects, or the cast throws
     * ClassCastException inside the callback.
     */
    override fun processException(exception: Exception) {
        when (variant) {
            0 -> {
                (connection as AnalyticsXmppQuickstartConnection).quickstartAnalytics.track(eventId, exception.toParamValues())
            }

            else -> {
                (connection as AnalyticsXmppStandardConnection).standardAnalytics.track(eventId, exception.toParamValues())
            }
        }
    }
}
