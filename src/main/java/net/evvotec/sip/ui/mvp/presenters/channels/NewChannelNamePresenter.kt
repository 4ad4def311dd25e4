/*
 * Collects the name, description and privacy setting for a new channel, stores them as provisional
 * data in the chat-management interactor, and then moves forward through the screen transitions.
 * Going back discards that provisional data and the provisional contacts before leaving. Each
 * subscription is registered with unsubscribeOnDestroy, so it ends with the presenter, and results
 * are handled on the Android main thread.
 */
package net.evvotec.sip.ui.mvp.presenters.channels

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions
import net.evvotec.sip.ui.mvp.views.channels.INewChannelNameView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.logger

@InjectViewState
class NewChannelNamePresenter(
    private val manageChatNameScreenTransitions: ManageChatNameScreenTransitions,
    private val manageChatInteractor: IManageChatInteractor,
    private val channelJid: String?
) : BasePresenter<INewChannelNameView>() {

    private val logger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)

    override fun onFirstViewAttach() {
        // A null channelJid skips the lookup. When it runs, the fetched info is ignored, and only
        // a failure reaches the view as an error.
        channelJid?.let {
            manageChatInteractor.getChannelInfo(it).observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { viewState.showError(R.string.channel_update_failed) }).unsubscribeOnDestroy()
        }
    }

    fun onBackClick() {
        // The contacts are cleared only after the data is cleared, and back() runs on success or
        // failure, so an error never keeps the user on this screen.
        manageChatInteractor.clearProvisionalData()
            .andThen(manageChatInteractor.clearProvisionalContacts())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ manageChatNameScreenTransitions.back() }, { manageChatNameScreenTransitions.back() })
            .unsubscribeOnDestroy()
    }

    fun onNextBtnClick(
        name: String,
        description: String,
        isPrivate: Boolean
    ) {
        // Both values are trimmed before storing, so "  Team  " is stored as "Team" and a blank
        // description becomes empty.
        val trimmedName = name.trim()
        val trimmedDescription = description.trim()

        // The third argument is the inverse of the checkbox: isPrivate = true passes false, so the
        // stored flag means the channel is public.
        manageChatInteractor.putProvisionalData(trimmedName, trimmedDescription, !isPrivate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ manageChatNameScreenTransitions.next() }, {
                logger.error(it, null)
                // The user stays on this screen after a failure, because next() runs only on
                // success.
                viewState?.showError(R.string.channel_creation_failed)
            }).unsubscribeOnDestroy()
    }
}
