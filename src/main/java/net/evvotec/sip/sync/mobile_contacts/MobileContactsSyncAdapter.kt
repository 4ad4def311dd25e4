/*
 * Android runs onPerformSync on the adapter's own thread. The adapter injects its interactor from
 * the current user's component, then blocks until the phone book sync completes. Any runtime
 * failure is counted as an I/O error in the SyncResult. A cancel asks the interactor to record the
 * sync as failed.
 */
package net.evvotec.sip.sync.mobile_contacts

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor

/**
 * Runs the phone book sync when Android asks for it; does nothing while no user session exists.
 */
class MobileContactsSyncAdapter(
    context: Context,
    private val userSessionManager: UserSessionManager,
) : AbstractThreadedSyncAdapter(context, true) {

    @Inject
    lateinit var mobileContactsSyncInteractor: IMobileContactsSyncInteractor

    override fun onPerformSync(
        account: Account,
        extras: Bundle,
        authority: String,
        provider: ContentProviderClient?,
        syncResult: SyncResult
    ) {
        if (!userSessionManager.checkSession()) return
        val userComponent = userSessionManager.getUserComponent() ?: return
        // Injection runs on every sync and only after the session check, so the interactor comes
        // from the current user's graph.
        userComponent.injectMobileContactsSyncAdapter(this)
        try {
            mobileContactsSyncInteractor.performSync(syncResult).blockingAwait()
        } catch (e: RuntimeException) {
            syncResult.stats.numIoExceptions++
        }
    }

    /** A sync cancelled while in flight ends as failed. */
    override fun onSyncCanceled() {
        super.onSyncCanceled()
        // A cancel can come before any sync has injected the interactor; then there is nothing to
        // mark. Errors from marking the failure are dropped.
        if (::mobileContactsSyncInteractor.isInitialized) {
            mobileContactsSyncInteractor.processSyncFailed().onErrorComplete().subscribe()
        }
    }
}
