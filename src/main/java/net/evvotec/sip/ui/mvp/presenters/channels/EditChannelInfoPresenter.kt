/*
 * Drives the screen for editing a chat's name and description. On first attach it fills the fields
 * with the initial values and subscribes to removal and participation events that close the
 * screen. On every view attach it loads the chat, closes the screen if the user lacks rights, and
 * otherwise picks titles by chat kind. saveInfo sends the edited values through the interactor,
 * and updateSaveButtonState compares the mutable current values with the initial ones. Every
 * subscription is registered with addDisposable, and callbacks that touch the view are moved to
 * the main thread with observeOn.
 */
package net.evvotec.sip.ui.mvp.presenters.channels

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.channels.EditChannelInfoView
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory

@InjectViewState
class EditChannelInfoPresenter(
    val chatJid: String,
    val chatInteractor: IManageChatInteractor,
    val transitions: ManageChatNameScreenTransitions,
    val initialName: String,
    val initialDescription: String,
    activityContext: FragmentActivity
) : BasePresenter<EditChannelInfoView>() {

    /**
     * Only the application context is kept, so the presenter does not hold the activity. It is
     * used to resolve string resources.
     */
    val context: Context = activityContext.applicationContext
    val logger = LoggerFactory.create(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.Messaging
    )

    /**
     * These start empty rather than at the initial values, so updateSaveButtonState keeps the save
     * button disabled until something assigns them.
     */
    var currentName: String = ""
    var currentDescription: String = ""

    override fun attachView(view: EditChannelInfoView) {
        super.attachView(view)
        // Unlike onFirstViewAttach, this runs on every attach, so the chat is fetched again and
        // the titles are reapplied each time a view attaches.
        addDisposable(chatInteractor.getChat(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ConsumerSingleObserver<ChatWithContact>(
                { chatWithContact ->
                    val chat = chatWithContact.chat
                    // Only user with rights can edit
                    val isUserHasRights = this.isUserHasRights(chat)
                    // Rights are checked before any title is set, so a user without rights only
                    // sees the toast before the screen closes.
                    if (isUserHasRights.not()) {
                        viewState.showToast(R.string.open_channel_failed)
                        transitions.close()
                        return@ConsumerSingleObserver
                    }
                    when {
                        // Non-group chats are tested first, so the GROUP_MMS branch is reached
                        // only for group chats. Any other group mode falls through to the channel
                        // titles.
                        !chat.isGroup() -> {
                            viewState.setScreenTitle(context.getString(R.string.title_activity_contact_edit))
                            viewState.setNameFieldTitle(context.getString(R.string.title_contact_name))
                            viewState.setDescriptionFieldTitle(context.getString(R.string.title_contact_details))
                        }
                        chat.mode == ChatMode.GROUP_MMS -> {
                            viewState.setScreenTitle(context.getString(R.string.title_activity_channel_edit))
                            viewState.setNameFieldTitle(context.getString(R.string.title_group_mms_name))
                            viewState.setDescriptionFieldTitle(context.getString(R.string.title_channel_description))
                        }
                        else -> {
                            viewState.setScreenTitle(context.getString(R.string.title_activity_channel_edit))
                            viewState.setNameFieldTitle(context.getString(R.string.title_channel_name))
                            viewState.setDescriptionFieldTitle(context.getString(R.string.title_channel_description))
                        }
                    }
                },
                { throwable ->
                    logger.error(throwable, null)
                    viewState.showToast(R.string.open_channel_failed)
                    transitions.close()
                }
            )))
    }

    /**
     * Non-private chats and contacts are always editable. A private chat needs the current user's
     * JID to pass isValidJid and to appear in the chat members. A one-to-one chat counts as a
     * contact.
     */
    private fun isUserHasRights(chat: Chat): Boolean {
        var isUserHasRights = chat.isPrivate()
        // For example, a non-private group returns true at once, and a private chat that is not a
        // group also returns true here.
        if (isUserHasRights.not() || !chat.isGroup()) return true
        val currentUserJid: String = chatInteractor.getCurrentUserJid()
        isUserHasRights = JidUtils.isValidJid(currentUserJid) && chat.participants.contains(currentUserJid)
        return isUserHasRights
    }

    override fun onFirstViewAttach() {
        viewState.setupData(initialName, initialDescription)

        // The emitted value is ignored, and only failures are logged.
        addDisposable(chatInteractor.getChannel(chatJid).subscribe({ }, { logger.error(it, null) }))

        // Only this stream is given subscribeOn with the io scheduler. Each emission shows the
        // removal toast and closes the screen.
        addDisposable(chatInteractor.observeSmsGroupRemovedForChat(chatJid)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.showToast(R.string.current_user_was_removed_from_channel); transitions.close() },
                { logger.error(it, null) },
                { }
            ))

        addDisposable(chatInteractor.waitForUserRemovedEvent(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.showToast(R.string.current_user_was_removed_from_channel); transitions.close() },
                { logger.error(it, null) },
                { }
            ))

        // Each emitted flag is handled: false closes the screen with the removal message, and true
        // does nothing. An error closes it with the generic open failure instead.
        addDisposable(chatInteractor.checkParticipationOnConnection(chatJid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isPresent -> if (isPresent.not()) {
                    viewState.showToast(R.string.current_user_was_removed_from_channel)
                    transitions.close()
                }},
                {
                    logger.error(it, null)
                    viewState.showToast(R.string.open_channel_failed)
                    transitions.close()
                },
                { }
            ))
    }

    fun saveInfo(name: String, description: String) {
        // doOnSubscribe sits after observeOn, so the progress dialog is shown at subscription time
        // on the thread that called saveInfo, not after a hop to the main thread.
        addDisposable(chatInteractor.updateChannelInfo(chatJid, name, description)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.showProgressDialog(R.string.label_updating_channel)
            }
            .subscribe(
                Action {
                    viewState.hideProgressDialog()
                    viewState.closeKeyboard()
                    transitions.close()
                },
                Consumer {
                    // On failure the screen stays open with the typed values, so the user can try
                    // to save again.
                    viewState.showError(R.string.channel_update_failed)
                    viewState.hideProgressDialog()
                    viewState.closeKeyboard()
                }
            ))
    }

    fun updateSaveButtonState() {
        // For example, with initialName "Sales": currentName "Sa" disables save because its length
        // is under 3. "Sales" with a changed description enables it, and "Sales" with an unchanged
        // description disables it.
        val nameOk = currentName.length >= 3
        val changed = currentName != initialName || currentDescription != initialDescription
        viewState.setSaveBtnEnabled(nameOk && changed)
    }

}
