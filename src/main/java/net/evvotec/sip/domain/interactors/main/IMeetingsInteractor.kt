package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.main.FriendAppUri

/**
 * Links into the separate meetings app: start or join a meeting there, or its store page.
 */
interface IMeetingsInteractor {
    fun generateStartMeetingUri(): Single<FriendAppUri>
    fun generateJoinMeetingUri(): Single<FriendAppUri>
}
