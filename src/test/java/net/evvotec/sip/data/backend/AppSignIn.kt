package net.evvotec.sip.data.backend

import android.accounts.AccountManager
import android.content.Intent
import android.content.SyncResult
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.service.MessagingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.xmppserver.XmppServerStandIn

/**
 * Points the app at the backend stand-in, signs the user in with the login interactor the app's
 * login component makes, and returns the user graph the session manager then builds.
 */
fun BackendSession.signInWithTheApp(): UserComponent {
    CallScapeApp.appComponent.apiHosts().backendUrl = backend.baseUrl()
    LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
        .loginWithCredentials(user, password).await()
    val sessions = CallScapeApp.getUserSessionManager()
    check(sessions.checkSession()) { "no session after the sign-in" }
    return sessions.getUserComponent()!!
}

/** Signs in, then opens the main screen as the program does: RouterActivity starts it. */
fun BackendSession.signInToTheMainScreen(): MainActivity {
    signInWithTheApp()
    val router = Robolectric.buildActivity(RouterActivity::class.java).setup().get()
    val next = shadowOf(ApplicationProvider.getApplicationContext<CallScapeApp>()).nextStartedActivity ?: shadowOf(router).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
}

/**
 * Names the XMPP stand-in [server] of [domain] as the user's chat server and gives the device internet
 * (Robolectric's default network has none), then signs in to the main screen, whose SIP start fetches the
 * account configuration naming that server; returns once it is stored, before MessagingService runs.
 */
fun BackendSession.signInWithTheChatServer(server: XmppServerStandIn, domain: String): MainActivity {
    server.addUser(user, password)
    backend.chatDomain = domain
    backend.setMessagingServer("127.0.0.1", server.port, domain)
    val connectivity = context.getSystemService(ConnectivityManager::class.java)
    val internet = ShadowNetworkCapabilities.newInstance()
    shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    return signInToTheMainScreen().also {
        check(idleUntil { AccountManager.get(context).getUserData(CallScapeApp.getAccount(), "net.evvotec.sip.auth.MESSAGING_ACCOUNT_DATA") != null }) { "no chat server in the account" }
    }
}

/** Signs in and opens the main screen, then waits for it to load the user's own profile. */
fun BackendSession.signInWithTheProfile(): UserComponent = signInWithTheApp().also {
    Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
    idleUntil { !CallScapeApp.appComponent.globalStorage().userName.isNullOrEmpty() }
}

/** Signs in as [signInWithTheApp] does, then syncs the contacts as Android runs the app's SyncAdapter. */
fun BackendSession.signInAndSync(): UserComponent = signInWithTheApp().also { syncContacts() }

/** Syncs the signed-in user's contacts as Android runs the app's SyncAdapter. */
fun syncContacts() = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
    .onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())

/** Signs in and syncs, searches for [query] on the main screen and opens the first hit's card, once it shows the name. */
fun BackendSession.openContactCard(query: String): ContactCardFragment {
    signInAndSync()
    val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
    main.showContactsSearch()
    idleUntil { main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment") != null }
    val search = main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment")!!.requireView()
    val list = search.findViewById<RecyclerView>(R.id.list_view)
    search.findViewById<EditText>(R.id.search_edit_text).setText(query)
    idleUntil { (list.adapter as ContactsSearchAdapter).items.isNotEmpty() && list.childCount > 0 }
    list.getChildAt(0).performClick()
    return Robolectric.buildActivity(ContactCardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().screen<ContactCardFragment>()
        .also { card -> idleUntil { card.requireView().findViewById<TextView>(R.id.contact_name).text.isNotEmpty() } }
}

/** Runs the MessagingService that the main screen started, as Android would. */
fun startedMessagingService(): ServiceController<MessagingService> {
    val app = shadowOf(ApplicationProvider.getApplicationContext<CallScapeApp>())
    var started: Intent? = null
    idleUntil { started = generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == MessagingService::class.java.name }; started != null }
    return Robolectric.buildService(MessagingService::class.java, started!!).create().startCommand(0, 1)
}

/** Gives the user the chat licence with instant messaging, as the chat screen and its notifications ask for. */
fun BackendSession.grantChat() {
    account().licenses.add("chat", JsonParser.parseString("""{"enabled": true, "details": {"messaging": {"enabled": true, "details": {"chatInstant": {"enabled": true}}}}}"""))
}
