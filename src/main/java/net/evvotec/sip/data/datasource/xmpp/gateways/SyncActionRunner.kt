/*
 * Runs one of five toggle-style steps chosen by param; each step casts target to the type that
 * branch needs and uses enabled as its on/off input. The secondary constructor fixes param to 4
 * for the sync-settings presenter, while the primary constructor leaves matching target and param
 * to the caller. Any param outside 0 to 3 goes to the presenter branch.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import android.provider.ContactsContract
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.repository.contacts.MobileContactsSyncRepositoryImpl
import net.evvotec.sip.domain.interactors.sync.MobileContactsSyncInteractor
import net.evvotec.sip.ui.mvp.presenters.HuntGroupsPresenter
import net.evvotec.sip.ui.mvp.presenters.MobileContactsSyncSettingsPresenter
import net.evvotec.sip.ui.mvp.views.IHuntGroupsView
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncSettingsView
import net.evvotec.sip.utils.extensions.RxExtensions

class SyncActionRunner(
    val target: Any,
    val enabled: Boolean,
    val param: Int
) : Action {

    constructor(presenter: MobileContactsSyncSettingsPresenter, enabled: Boolean) : this(
        target = presenter,
        enabled = enabled,
        param = 4
    )

    override fun run() {
        when (param) {
            // enabled is passed as the second argument of disconnectConnection, and true is always
            // the first.
            0 -> (target as SingleUserChatGateway).disconnectConnection(true, enabled)
            1 -> {
                val repo = target as MobileContactsSyncRepositoryImpl
                repo.logger.info("[isContactsSource:$enabled]", null)
                repo.dataSource.setSyncEnabled(enabled)
            }
            2 -> {
                val interactor = target as MobileContactsSyncInteractor
                interactor.logger.info("[register:$enabled]", null)
                val observer = interactor.contentObserver
                // Comparing against observer.registered keeps the content resolver from
                // registering the same observer twice or unregistering one it does not hold; with
                // notifyForDescendants set to true, the observer also hears about URIs below the
                // contacts URI.
                if (observer.registered != enabled) {
                    if (enabled) {
                        interactor.context.contentResolver.registerContentObserver(
                            ContactsContract.Contacts.CONTENT_URI, true, observer
                        )
                    } else {
                        interactor.context.contentResolver.unregisterContentObserver(observer)
                    }
                }
                observer.registered = enabled
            }
            3 -> {
                val presenter = target as HuntGroupsPresenter
                presenter.refreshHuntGroups()
                // The silent-mode warning is shown only when enabled is true and the interactor
                // reports silent mode on; refreshHuntGroups runs in every case.
                if (enabled && presenter.huntGroupsInteractor.isSilentModeEnabled()) {
                    (presenter.viewState as IHuntGroupsView).showSilentModeWarning()
                }
            }
            else -> {
                val presenter = target as MobileContactsSyncSettingsPresenter
                if (enabled) {
                    presenter.requestSyncStatus()
                } else {
                    // Turning sync off disposes the status subscription quietly and hides both the
                    // status and the action button.
                    RxExtensions.disposeQuietly(presenter.syncStatusSubscriber)
                    (presenter.viewState as IMobileContactsSyncSettingsView).setSyncStatusVisible(false)
                    (presenter.viewState as IMobileContactsSyncSettingsView).setActionBtnVisible(false)
                }
            }
        }
    }
}
