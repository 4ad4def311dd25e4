package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.functions.Action

/**
 * Group-chat work run as an Action; the mode picks it. 0 joins again the group chats of the
 * recent list, after the rooms were lost with the connection.
 */
class MultiUserChatAction(private val gateway: MultiUserChatGateway, private val mode: Int) : Action {
    override fun run() {
        when (mode) {
            else -> gateway.mucWrapper.rejoinRooms()
        }
    }
}
