package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.di.application.user.UserScope

/** The chats the user marked as unread, for the recent-chats processor. */
@UserScope
class ChatsMarkAsUnreadSignsProvider
