package net.evvotec.sip.sync

import android.accounts.Account
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.os.Process
import java.time.Duration
import java.util.concurrent.CompletableFuture
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import stubs.backend.VoiceBackend

/** K1: Android runs the directory contacts sync through the adapter SyncService hands out, and the store has the company. */
@RunWith(RobolectricTestRunner::class)
class SyncServiceTest {

    private val backend = VoiceBackend(0).start().also { it.addUser("alice", "secret-1", "2001") }

    @After
    fun tearDown() = backend.stop()

    init { org.robolectric.shadows.ShadowLog.stream = System.out }  //DEBUG

    @Test
    fun syncThroughTheBoundAdapterFillsTheContactStore() {
        backend.addUser("bob", "secret-2", "2002")
        CallScapeApp.appComponent.apiHosts().backendUrl = backend.baseUrl()
        LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
            .loginWithCredentials("alice", "secret-1").await()

        val binder = Robolectric.setupService(SyncService::class.java).onBind(Intent("android.content.SyncAdapter"))
        val finished = CompletableFuture<SyncResult>()
        val syncContext = object : ISyncContext.Stub() {
            override fun sendHeartbeat() = Unit
            override fun onFinished(result: SyncResult) { finished.complete(result) }
        }
        ShadowBinder.setCallingUid(Process.SYSTEM_UID) // Android's sync manager is the caller
        ISyncAdapter.Stub.asInterface(binder)
            .startSync(syncContext, SyncManager.AUTHORITY, Account("alice", "com.necam.mobileuc"), Bundle())

        val deadline = System.currentTimeMillis() + 20_000
        while (!finished.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(finished.isDone)
        run { //DEBUG
            val r = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager()); CallScapeApp.getUserSessionManager().getUserComponent()!!.injectSyncAdapter(r)
            val i = r.syncAdapterInteractor as SyncAdapterInteractor
            for ((n, c) in listOf("ad" to i.contactRepository.getActiveDirectoryDelegate().syncAllContacts(false),
                "fav" to io.reactivex.rxjava3.core.Completable.defer { i.contactRepository.getFavoritesDelegate().syncFavoritesAndPPNs(i.accountInfoRepository.getAccountInfo(), false) },
                "pers" to i.contactRepository.getPersonalDelegate().syncAllContacts(true).ignoreElement(),
                "conf" to i.contactRepository.getConfBridgeDelegate().syncAllContacts(true).ignoreElement())) {
                val f = CompletableFuture<Throwable?>(); c.subscribe({ f.complete(null) }, { f.complete(it) })
                val d2 = System.currentTimeMillis() + 10_000
                while (!f.isDone && System.currentTimeMillis() < d2) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                println("DEBUGSYNC $n -> ${if (f.isDone) f.get()?.let { it.toString() + "\n" + it.stackTrace.take(12).joinToString("\n") } else "timeout"}")
            }
        } //DEBUG
        assertFalse(finished.get().hasError())
        val reader = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
        CallScapeApp.getUserSessionManager().getUserComponent()!!.injectSyncAdapter(reader)
        val store = (reader.syncAdapterInteractor as SyncAdapterInteractor).contactRepository
        assertEquals(setOf("alice", "bob"), store.getActiveDirectoryDelegate().observeAll().blockingFirst().map { it.id }.toSet())
    }
}
