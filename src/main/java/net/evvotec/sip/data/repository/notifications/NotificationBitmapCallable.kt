package net.evvotec.sip.data.repository.notifications

import android.graphics.Bitmap
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.sip.usip.USipManager
import net.evvotec.sip.ui.component.util.applyTheme
import net.evvotec.sip.utils.extensions.toResourceUri
import java.util.concurrent.Callable

/**
 * kind 0 loads a themed bitmap of a drawable resource. Any other kind rejects the call whose id
 * is resourceId. target must match the kind, or the cast throws.
 */
class NotificationBitmapCallable(
    private val target: Any,
    private val resourceId: Int,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val notificationsAvatarRepository = target as NotificationsAvatarRepository
                val builder = notificationsAvatarRepository.requestManager.asBitmap()
                val themedBuilder = applyTheme(
                    builder,
                    notificationsAvatarRepository.themeResolver.resolve(Theme.System)
                )
                // An unknown resourceId makes getResourceEntryName throw
                // Resources.NotFoundException.
                val resourceEntryName =
                    notificationsAvatarRepository.context.resources.getResourceEntryName(
                        resourceId
                    )
                // get() blocks the calling thread until the bitmap load finishes or fails.
                themedBuilder.load(toResourceUri(resourceEntryName))
                    .circleCrop()
                    .submit()
                    .get() as Bitmap
            }

            else -> {
                // 486 is the SIP "Busy Here" response code
                (target as USipManager).sdk.rejectCall(
                    resourceId,
                    486
                )
                // Callable must return a value, so the reject branch returns Unit.
                Unit
            }
        }
    }
}
