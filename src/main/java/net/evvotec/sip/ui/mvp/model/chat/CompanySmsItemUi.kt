package net.evvotec.sip.ui.mvp.model.chat

/**
 * The company SMS row above the chats list: it stands for all company SMS chats, with their unread
 * messages summed and the time of the latest one.
 */
data class CompanySmsItemUi(val unreadCount: Long, val lastMessageTime: Long)
