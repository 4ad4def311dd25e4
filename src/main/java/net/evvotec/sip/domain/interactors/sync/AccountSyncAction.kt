/*
 * When run, requests a sync of the held account through the interactor's sync manager, passing
 * false.
 */
package net.evvotec.sip.domain.interactors.sync

import android.accounts.Account
import io.reactivex.rxjava3.functions.Action

class AccountSyncAction(val interactor: MobileContactsSyncInteractor, val account: Account) : Action {
    override fun run() {
        interactor.mobileContactsSyncManager.requestSync(account, false)
    }
}
