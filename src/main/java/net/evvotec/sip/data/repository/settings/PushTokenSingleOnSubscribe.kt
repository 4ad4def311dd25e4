/*
 * Starts an RxJava 1 Single by requesting the token from the repository's firebaseMessaging and
 * delivering it through PushTokenCompleteListener.
 */
package net.evvotec.sip.data.repository.settings

import rx.Single
import rx.SingleSubscriber

class PushTokenSingleOnSubscribe(
    val repository: PushTokenRepository
) : Single.OnSubscribe<String> {
    override fun call(subscriber: SingleSubscriber<in String>) {
        repository.firebaseMessaging.token.addOnCompleteListener(
            PushTokenCompleteListener(repository, subscriber)
        )
    }
}
