package net.evvotec.sip.sync

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.interactors.sync.ISyncAdapterInteractor

/**
 * Runs the directory contacts sync when Android asks for it; does nothing while no user session
 * exists. A failed sync is reported to Android as an I/O error, so it retries with backoff.
 */
class SyncAdapter(
    context: Context,
    private val userSessionManager: UserSessionManager,
) : AbstractThreadedSyncAdapter(context, true) {

    @Inject
    lateinit var syncAdapterInteractor: ISyncAdapterInteractor

    override fun onPerformSync(
        account: Account,
        extras: Bundle,
        authority: String,
        provider: ContentProviderClient?,
        syncResult: SyncResult
    ) {
        if (!userSessionManager.checkSession()) return
        val userComponent = userSessionManager.getUserComponent() ?: return
        userComponent.injectSyncAdapter(this)
        try {
            syncAdapterInteractor.performSync(extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false))
                .blockingAwait()
        } catch (e: RuntimeException) {
            syncResult.stats.numIoExceptions++
        }
    }
}
