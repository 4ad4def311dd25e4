/*
 * A notification avatar comes either from its URL, fetched by Glide as a circle-cropped bitmap, or
 * from the default icon resource through NotificationBitmapCallable. A missing URL or any failure
 * of the Glide load falls back to the default icon path.
 */
package net.evvotec.sip.data.repository.notifications

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.RequestManager
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper
import net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository

/** Loads the avatars shown in chat notifications with Glide, blocking on a background thread. */
class NotificationsAvatarRepository(
    val context: Context,
    val themeResolver: AndroidThemeMapper,
    val requestManager: RequestManager,
) : INotificationsAvatarRepository {

    /**
     * NotificationBitmapCallable runs only when the Single is subscribed, and its result is cast
     * to Bitmap.
     */
    override fun loadAvatarBitmap(defaultIconResId: Int): Single<Bitmap> =
        Single.fromCallable { NotificationBitmapCallable(this, defaultIconResId, 0).call() as Bitmap }

    override fun loadAvatarNotification(defaultIconResId: Int, avatarUrl: String?): Single<Bitmap> {
        // A null or empty URL skips Glide entirely.
        if (avatarUrl.isNullOrEmpty()) return loadAvatarBitmap(defaultIconResId)
        // submit().get() blocks the subscribing thread until the load ends. A load error or an
        // exception from get switches to the default icon.
        return Single.fromCallable { requestManager.asBitmap().load(avatarUrl).circleCrop().submit().get() }
            .onErrorResumeNext { loadAvatarBitmap(defaultIconResId) }
    }
}
