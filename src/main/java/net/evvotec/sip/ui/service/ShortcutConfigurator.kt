/*
 * Turns the latest chats from the chooser interactor into dynamic share shortcuts. Each configure
 * call disposes the previous subscription and loads the chats. It then maps each chat that has a
 * contact to a long-lived shortcut and replaces the dynamic shortcuts with the result. A load
 * failure is only logged. The interactor must be injected before configure runs.
 */
package net.evvotec.sip.ui.service

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.necam.mobileuc.R
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.domain.interactors.messaging.IChooserServiceInteractor
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Publishes the latest one-to-one chats as sharing shortcuts; a share through one opens
 * RouterActivity with the chat JID as the shortcut id.
 */
class ShortcutConfigurator(private val context: Context) : IShortcutConfigurator {

    @Inject
    lateinit var chooserServiceInteractor: IChooserServiceInteractor

    private val logger: ILogger by lazyLogger(this, AppSoftwareLevel.Service, AppFeature.User.Messaging)

    private var subscription: Disposable? = null

    override fun configure() {
        // The earlier subscription is disposed first, so a load still pending from an earlier call
        // cannot overwrite the shortcuts published by this one.
        subscription?.dispose()
        subscription = chooserServiceInteractor.getLatestChats()
            .map { chats ->
                chats.mapNotNull { chatWithContact ->
                    val contact = chatWithContact.contact ?: return@mapNotNull null
                    // The chat JID is the shortcut id. Chats without a contact are dropped, and an
                    // empty display name falls back to the JID as the label.
                    ShortcutInfoCompat.Builder(context, chatWithContact.chat.jid)
                        .setShortLabel(contact.displayName.ifEmpty { chatWithContact.chat.jid })
                        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_placeholder))
                        .setIntent(Intent(Intent.ACTION_SEND).setClass(context, RouterActivity::class.java))
                        .setCategories(setOf(SHARE_CATEGORY))
                        .setLongLived(true)
                        .build()
                }
            }
            .subscribe(
                { shortcuts -> ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts) },
                { error -> logger.error(error, null) }
            )
    }

    companion object {
        /**
         * Category set on each shortcut, used to match it to direct share.
         */
        const val SHARE_CATEGORY = "net.evvotec.sip.category.SHARE_TARGET"
    }
}
