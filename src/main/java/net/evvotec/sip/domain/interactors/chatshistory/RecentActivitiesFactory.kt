package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.di.application.user.UserScope

/** Makes the recent activities of the chats history for its post-processor. */
@UserScope
class RecentActivitiesFactory
