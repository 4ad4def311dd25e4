package net.evvotec.sip.ui.service.messaging

/**
 * A screen that needs the chat connection while it is attached; the activity hands it to the
 * IMessagingDispatcherManager.
 */
interface IMessagingDispatcher
