package net.evvotec.sip.domain.repository.notifications

import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext

interface INotificationsAvatarRepository {
    /**
     * SingleFromCallable calls its callable on every subscription, so each subscriber loads the
     * bitmap again.
     */
    fun loadAvatarBitmap(size: Int): SingleFromCallable<*>

    fun loadAvatarNotification(size: Int, title: String?): SingleResumeNext<*>
}
