/*
 * When called, runs one of three lookups on the interactor's dependencies, chosen by kind: the
 * permissions check, the account lookup or the sync settings.
 */
package net.evvotec.sip.domain.interactors.sync

import java.util.concurrent.Callable
import net.evvotec.sip.utils.permissions.PermissionsManager
import net.evvotec.sipdata.utils.BasePermissionsManager

class MobileContactsSyncCallable(val interactor: MobileContactsSyncInteractor, val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> return PermissionsManager.arePermissionsGranted(interactor.context, *BasePermissionsManager.CONTACTS_PERMISSIONS)
            // A missing account becomes an IllegalStateException instead of a null result.
            1 -> return interactor.accountRepository.findAccount()
                ?: throw IllegalStateException("Account not found")
            else -> return interactor.syncSettingsRepository.getSettings()
        }
    }
}
