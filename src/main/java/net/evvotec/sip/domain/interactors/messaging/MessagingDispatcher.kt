package net.evvotec.sip.domain.interactors.messaging

/**
 * What the user session asks of the messaging dispatcher: start the chat connection and its
 * event subscriptions, and stop them (removeAll also drops the user's stored chat state).
 */
interface MessagingDispatcher {
    fun startMessaging(force: Boolean)
    fun stopMessaging(removeAll: Boolean)
}
