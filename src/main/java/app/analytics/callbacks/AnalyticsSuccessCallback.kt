/*
 * Records a successful Smack stanza operation in analytics. It tracks the stored event id with the
 * SUCCESS value, on the quickstart or standard analytics as chosen by the variant.
 */
package app.analytics.callbacks

import com.daldevo.uanalytics.ParamValues
import net.evvotec.sip.domain.analytics.xmpp.AnalyticsXmppQuickstartConnection
import net.evvotec.sip.domain.analytics.xmpp.AnalyticsXmppStandardConnection
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.util.SuccessCallback

// Variant 0 reports to the quickstart connection, any other value to the standard one.
class AnalyticsSuccessCallback(
    val connection: AbstractXMPPConnection,
    val eventId: Int,
    val variant: Int
) : SuccessCallback<Stanza> {
    /**
     * The stanza is ignored and may be null. Only eventId, variant and the connection's type
     * matter, and a connection that does not match the variant makes the cast throw.
     */
    override fun onSuccess(stanza: Stanza?) {
        when (variant) {
            0 -> {
                (connection as AnalyticsXmppQuickstartConnection).quickstartAnalytics.track(eventId, ParamValues.SUCCESS)
            }

            else -> {
                (connection as AnalyticsXmppStandardConnection).standardAnalytics.track(eventId, ParamValues.SUCCESS)
            }
        }
    }
}
