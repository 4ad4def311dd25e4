/*
 * Signs in against the test backend of BackendSession, opens ProfileActivity, and reaches each
 * call settings screen by tapping through it as a user would. Each test then checks the outcome
 * both on screen and on the backend. openFromCallSettings adds licences to the account before the
 * profile opens, so the rows exist. openPortal gives the emulated active network internet
 * capability and then waits for the PostingWebView shadow to record the portal POST. Server calls
 * finish asynchronously, so each step waits with idleUntil before asserting.
 */
package net.evvotec.sip.ui.fragments

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.mvp.presenters.CallForwardingPresenter
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapTagged
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.net.URLDecoder
import java.util.Locale
import kotlin.concurrent.thread

/** Call forwarding, caller ID, call blocking and hunt groups, opened from ProfileActivity as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CallSettingsScreensTest.PostingWebView::class])
class CallSettingsScreensTest {

    /** Robolectric's web view drops a POST; this one keeps the last address and form. */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        /**
         * Null until the first post. Each later post replaces it with the url and the body decoded
         * as text.
         */
        var posted: Pair<String, String>? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            // Kotlin's String(ByteArray) decodes as UTF-8, so the form body stays readable for the
            // token lookup.
            posted = url to String(postData)
        }
    }

    /**
     * The rule supplies the backend, the user and the app context for each test.
     */
    @get:Rule
    val session = BackendSession()
    private lateinit var activity: ProfileActivity

    private fun openProfile(): ProfileFragment {
        // Signing in happens before the activity is built, so the profile starts with a signed-in
        // account.
        session.signInWithTheApp()
        activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        return activity.screen()
    }

    /** With the user's licences granting the row [id], opens the call settings from the profile and taps the row, whose first line reads [title]. */
    private fun openFromCallSettings(id: Int, title: Int? = null) {
        // Each top-level licence (voice and settings) is added to the account before the profile
        // opens. This enables the call forwarding, call blocking and caller ID rows.
        JsonParser.parseString(
            """{"voice": {"enabled": true, "details": {"callForwarding": {"enabled": true}, "callBlocking": {"enabled": true}}},
                "settings": {"enabled": true, "details": {"callerId": {"enabled": true}}}}"""
        ).asJsonObject.entrySet().forEach { (name, licence) -> session.account().licenses.add(name, licence) }
        openProfile().requireView().tapTagged("call_settings_button")
        val row = activity.screen<SettingsFragment>().requireView().findViewById<View>(id)
        // When a title is given, the first TextView found under the row must read it, which
        // confirms the right row was found before tapping it.
        title?.let { assertEquals(activity.getString(it), row.allViews().filterIsInstance<TextView>().first().text.toString()) }
        row.tap()
    }

    /** Taps this view as a user does, once it is shown and enabled. */
    private fun View.tap() {
        // The result of idleUntil is ignored here; the next assertion turns a timeout into a clear
        // failure instead of clicking a hidden or disabled view.
        idleUntil { isShown && isEnabled }
        assertTrue(isShown && isEnabled)
        performClick()
    }

    /**
     * With no adapter the list has no labels. Otherwise each label is its item's toString.
     */
    private fun ListView.labels() = (0 until (adapter?.count ?: 0)).map { adapter.getItem(it).toString() }

    /**
     * Searches depth first, testing this view before its children in order, and returns the first
     * view of the requested type.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /** Opens the call forwarding portal from the call settings; its web view's shadow, once the portal's page is posted. */
    private fun openPortal(): PostingWebView {
        // the portal opens only on a network with internet, which Robolectric's default network lacks
        val connectivity = session.context.getSystemService(ConnectivityManager::class.java)
        // Builds Wi-Fi capabilities that include internet and attaches them to the active network,
        // so the portal's network check passes.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        openFromCallSettings(R.id.pref_general_call_forwarding, R.string.pref_general_call_forwarding_title)
        val web = activity.screen<CallForwardingFragment>().requireView().findViewById<WebView>(R.id.call_forwarding_web_view)
        // Shadow.extract returns the PostingWebView registered in @Config, which holds what the
        // page posted.
        val shadow = Shadow.extract<PostingWebView>(web)
        idleUntil { shadow.posted != null }
        return shadow
    }

    @Test
    fun forwardingOpensTheRoutingPortalWithARoutingTokenOfTheUser() {
        val shadow = openPortal()

        val (url, form) = shadow.posted!!
        // The culture parameter is the default locale's language tag, for example "en-US".
        assertEquals("https://portal.example/Voice/Portal/UserNative/CallRouting?culture=" + Locale.getDefault().toLanguageTag(), url)
        // the posted token is one the backend issued to this user
        val token = URLDecoder.decode(form.substringAfter("token="), "UTF-8")
        val check = Request.Builder().url(session.backend.baseUrl() + "v2/users/_me/properties/caller-id")
            .header("Authorization", "Bearer $token").build()
        // The token is sent as a bearer token to a user endpoint; a 200 shows the backend accepts
        // it for this user. use closes the response.
        assertEquals(200, OkHttpClient().newCall(check).execute().use { it.code })
    }

    /** The portal's page sends the app a message through its JavaScript interface, which the web view calls on its bridge thread. */
    @Test
    fun portalMessageShowsAsAToast() {
        // The presenter is registered as the page's JavaScript interface under the name "Android".
        val bridge = openPortal().getJavascriptInterface("Android") as CallForwardingPresenter
        // join makes the call finish on the background thread before waiting. The toast appears
        // only once the main looper runs.
        thread { bridge.onMessageReceived("Forwarding saved") }.join()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Forwarding saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callerIdPickedFromTheListBecomesTheServersCallerId() {
        session.backend.addPhoneNumber(session.user, "cid-main", "+15550199", "Main line")
        openFromCallSettings(R.id.pref_general_caller_id_layout, R.string.pref_general_caller_id_title)
        val screen = activity.screen<CallerIdFragment>()
        val list = screen.requireView().findViewById<ListView>(R.id.caller_id_list)
        // The list fills once the server's numbers arrive. Labels can carry more text after the
        // name, hence the prefix match.
        idleUntil { list.labels().any { it.startsWith("Main line") } }

        val main = list.labels().indexOfFirst { it.startsWith("Main line") }
        // The list and the chosen row must both be enabled, as for a real tap.
        assertTrue(list.isShown && list.isEnabled && list.adapter.isEnabled(main))
        shadowOf(list).performItemClick(main)
        // Picking a caller ID returns the screen to the call settings.
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.content_layout) is SettingsFragment }
        // The caller ID is read back through the screen's own interactor, which must now return
        // the picked number.
        assertEquals("+15550199", screen.presenter.callerIdInteractor.getCallerId().blockingGet().number)
    }

    /** Opens the call blocking list and blocks [number] through its dialog. */
    private fun blockFromTheDialog(number: String): CallBlockingsFragment {
        openFromCallSettings(R.id.pref_call_blocking, R.string.pref_call_blocking_title)
        val screen = activity.screen<CallBlockingsFragment>()
        screen.requireView().findViewById<View>(R.id.call_blockings_add).tap()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first EditText in the dialog's view tree is the number field.
        dialog.window!!.decorView.find(EditText::class.java)!!.setText(number)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        return screen
    }

    @Test
    fun numberBlockedFromTheDialogReachesTheServerAndTheList() {
        val screen = blockFromTheDialog("+15551234567")
        val list = screen.requireView().findViewById<ListView>(R.id.call_blockings_list)
        idleUntil { list.labels().isNotEmpty() }

        // Labels may be formatted, so only '+' and digits are kept before comparing.
        assertEquals(listOf("+15551234567"), list.labels().map { it.filter { c -> c == '+' || c.isDigit() } })
        // A separate sign-in reads the blocked numbers straight from the server, independent of
        // the app's list.
        val server = session.signIn().api(BlockedPhoneNumberApi::class.java).getBlockedPhoneNumbers(0, 100).blockingGet()
        assertEquals(listOf("+15551234567"), server.blockedPhoneNumbers.map { it.phoneNumber })
    }

    @Test
    fun numberTheServerRefusesIsReportedAndNotListed() {
        // "12" is a number the server refuses, so the app shows the not-blocked toast.
        val screen = blockFromTheDialog("12")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(screen.getString(R.string.block_number_error_not_blocked), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), screen.requireView().findViewById<ListView>(R.id.call_blockings_list).labels())
        // The list stays enabled after the failure, so the user can try again.
        assertTrue(screen.requireView().findViewById<ListView>(R.id.call_blockings_list).isEnabled)
    }

    @Test
    fun agentLogsOutOfAHuntGroupWithItsSwitch() {
        // The user is an agent of one hunt group, "Sales", on the backend.
        session.backend.addHuntGroup(session.user, "hg-1", "Sales")
        session.signInToTheMainScreen() // the main screen fetches the hunt groups, which shows the profile's row
        activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val profile = activity.screen<ProfileFragment>()
        // Waits until the profile state reports agent settings, so the agent settings button is
        // there to tap.
        idleUntil { profile.profilePresenter.state.value.isAgentSettingsAvailable }
        profile.requireView().tapTagged("agent_settings_button")
        val groups = activity.screen<HuntGroupsFragment>()
        val list = groups.requireView().findViewById<RecyclerView>(R.id.hunt_groups_recyclerView)
        // The specs encode MeasureSpec.EXACTLY (1 shl 30) with 1080 and 1920 px. Laying out makes
        // the RecyclerView create rows, and each call re-lays it out so later changes show. Rows
        // are SwitchCompat views, matched by text.
        fun sales(): SwitchCompat? = list.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }
            .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .filterIsInstance<SwitchCompat>().firstOrNull { it.text == "Sales" }
        // The switch starts checked because the agent is logged in to the group.
        idleUntil { sales()?.isChecked == true }

        sales()!!.tap()
        val server = groups.huntGroupsPresenter.huntGroupsInteractor
        // The backend has exactly one hunt group; waits until the server reports it disabled, and
        // only then expects the switch to follow.
        idleUntil { !server.getHuntGroups().blockingGet().huntGroups.single().enabled }

        assertFalse(server.getHuntGroups().blockingGet().huntGroups.single().enabled)
        idleUntil { sales()?.isChecked == false }
        assertFalse(sales()!!.isChecked)
    }
}
