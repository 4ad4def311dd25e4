package net.evvotec.sip.domain.repository.notifications

import android.graphics.Bitmap
import io.reactivex.rxjava3.core.Single

interface INotificationsAvatarRepository {
    /**
     * The themed bitmap of a drawable; the callable runs on every subscription, so each
     * subscriber loads the bitmap again.
     */
    fun loadAvatarBitmap(defaultIconResId: Int): Single<Bitmap>

    /**
     * The avatar at avatarUrl; without one, or when it fails to load, the default icon.
     */
    fun loadAvatarNotification(defaultIconResId: Int, avatarUrl: String?): Single<Bitmap>
}
