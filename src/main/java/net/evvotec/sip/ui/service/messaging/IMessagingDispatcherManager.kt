package net.evvotec.sip.ui.service.messaging

import android.content.Context

/** Keeps the chat connection (the messaging service) running while the user needs it. */
interface IMessagingDispatcherManager {
    fun startMessagingService()
    fun stopMessagingService()

    /** A screen needing the chat connection was attached. */
    fun attach(context: Context, dispatcher: IMessagingDispatcher)

    /** Drops the attached screens; the argument tells why (1: a screen was detached). */
    fun clear(reason: Int)

    /** Stops the service and drops every attached screen (the session ended). */
    fun stop()
}
