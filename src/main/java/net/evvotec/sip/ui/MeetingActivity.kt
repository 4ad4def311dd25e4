/*
 * Hosts the meeting UI as a single fragment tagged "meeting_fragment" inside meetings_root and
 * hands user events to MeetingActivityPresenter, which drives the screen back through the
 * IMeetingView methods closeMeetingScreen, openMeetingScreen and setPictureInPictureEnabled. The
 * meeting component is built lazily from the user session and injected before super.onCreate. If
 * the session check fails, a logout is started instead and nothing is injected. Picture-in-picture
 * eligibility is worked out here from three checks and passed to the presenter as a single
 * boolean, which leaves the final decision to the presenter.
 */
package net.evvotec.sip.ui

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.arellomobile.mvp.presenter.InjectPresenter
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.anymeeting.common.di.Dependencies
import net.evvotec.anymeeting.common.di.HasDependencies
import net.evvotec.anymeeting.meeting.api.IMeetingCallback
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.ui.features.MeetingHostFragment
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.di.application.user.meeting.MeetingComponent
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.mvp.presenters.meeting.MeetingActivityPresenter
import net.evvotec.sip.ui.mvp.views.meeting.IMeetingView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory
import net.evvotec.sipdata.utils.log.lazyLogger

class MeetingActivity : BaseActivity(), IMeetingView, HasDependencies, IMeetingCallback, HasComponent<MeetingComponent> {

    /**
     * Cached component; it stays null after a failed session check, so every later getComponent
     * call checks the session again.
     */
    private var meetingComponent: MeetingComponent? = null

    /**
     * Read by the dependencies getter; because it is lateinit, reading dependencies before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var meetingsDependenciesProvider: MeetingsDependenciesProvider

    /**
     * Created by the MVP library; it receives back, minimise, open and close events and answers
     * through the IMeetingView callbacks.
     */
    @InjectPresenter
    lateinit
    var presenter: MeetingActivityPresenter

    /**
     * Created on first use rather than at construction.
     */
    private val logger: ILogger by LoggerFactory.lazyLogger(this, AppSoftwareLevel.UI.View, AppFeature.User.Meetings)

    /**
     * Called by the presenter once the meeting should end; the finish override below decides
     * whether the main task is brought forward.
     */
    override fun closeMeetingScreen() {
        logger.debug("[MeetingActivity.closeMeetingScreen()]", null)
        finish()
    }

    override fun finish() {
        // Bring the app's main task back to front when leaving the meeting
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // The STARTED check keeps a finish issued while the activity is in the background from
            // pulling the app forward. The first app task whose base intent action is ACTION_MAIN
            // is chosen; if there is none, or the service is null, nothing moves and super.finish
            // still runs.
            getSystemService(ActivityManager::class.java)?.appTasks?.firstOrNull {
                it.taskInfo?.baseIntent?.action == Intent.ACTION_MAIN
            }?.moveToFront()
        }
        super.finish()
    }

    /**
     * Builds a new single-entry map on every read, taking the current value of meetingDependencies
     * at that moment.
     */
    override val dependencies: Map<Class<out Dependencies>, Dependencies>
        get() = mapOf(MeetingDependencies::class.java to meetingsDependenciesProvider.meetingDependencies.value)

    /**
     * Example: the first call with a valid session creates and caches the component, and later
     * calls return the cached one; with an invalid session it starts a logout and returns null, so
     * callers use safe calls.
     */
    override fun getComponent(): MeetingComponent? {
        if (meetingComponent == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                meetingComponent = userSessionManager.getUserComponent()!!.getMeetingComponent()
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return meetingComponent
    }

    override fun onBackPressed() {
        // Enabled callbacks, for example ones registered by fragments, take priority; only when
        // there are none does the presenter choose between minimising to picture-in-picture and
        // leaving.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            presenter.onBackPressed(
                !isInMultiWindowMode &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    isPictureInPictureAllowed()
            )
        }
    }

    /**
     * The fragment argument is ignored; the presenter decides whether to call closeMeetingScreen.
     */
    override fun onCloseMeetingFragment(fragment: Fragment) {
        logger.debug("[MeetingActivity.onCloseMeetingFragment()]", null)
        presenter.onCloseMeetingScreenEvent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.debug("[MeetingActivity.onCreate()]", null)
        // Injection happens before super.onCreate, so the provider behind dependencies is set
        // before the base class restores any fragments.
        getComponent()?.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting)
        // On recreation the fragment manager restores the meeting fragment itself, so it is opened
        // only on a fresh start.
        if (savedInstanceState == null) {
            openMeetingScreen(intent?.extras)
        }
    }

    override fun onMinimiseMeeting() {
        logger.debug("[MeetingActivity.onMinimiseMeeting()]", null)
        // Uses the same three-part check as back navigation: not in multi-window, device supports
        // picture-in-picture, and the app-op allows it.
        presenter.onMinimiseMeeting(
            !isInMultiWindowMode &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                isPictureInPictureAllowed()
        )
    }

    /**
     * The activity's own intent is not replaced; only the presenter receives the new extras and
     * may call openMeetingScreen with them.
     */
    override fun onNewIntent(intent: Intent?) {
        logger.debug("[MeetingActivity.onNewIntent(), intent.extras:${intent?.extras.toString()}]", null)
        super.onNewIntent(intent)
        presenter.onOpenMeetingScreenEvent(intent?.extras)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button follows the same path as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs when the user leaves by choice, for example by pressing Home; the presenter decides
     * whether to request picture-in-picture.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        logger.debug("[MeetingActivity.onUserLeaveHint()]", null)
        presenter.requestPip()
    }

    override fun openMeetingScreen(args: Bundle?) {
        logger.debug("[MeetingActivity.openMeetingScreen(), args:$args]", null)
        logger.debug("[MeetingActivity.updateOrCreateAndReplaceFragment(), fragmentTag:meeting_fragment, args:$args]", null)
        val existingFragment = supportFragmentManager.findFragmentByTag("meeting_fragment")
        // An existing fragment is reused and only gets new arguments when args is non-null; a null
        // bundle keeps its old arguments.
        if (existingFragment != null) {
            if (args != null) {
                existingFragment.arguments = args
            }
        } else {
            val fragment: Fragment = MeetingHostFragment()
            logger.debug("[MeetingActivity.replaceFragment(), fragmentTag:meeting_fragment, args:$args]", null)
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (args != null) {
                fragment.arguments = args
            }
            transaction.replace(R.id.meetings_root, fragment, "meeting_fragment")
            transaction.commit()
        }
    }

    private fun isPictureInPictureAllowed(): Boolean {
        // If the service is missing or is not an AppOpsManager, the chain yields null, and null ==
        // MODE_ALLOWED is false, so picture-in-picture counts as not allowed.
        return getSystemService(Context.APP_OPS_SERVICE).let {
            if (it is AppOpsManager) it else null
        }?.let { appOpsManager ->
            if (Build.VERSION.SDK_INT >= 29) {
                appOpsManager.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    android.os.Process.myUid(), packageName
                )
            } else {
                @Suppress("DEPRECATION")
                appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    android.os.Process.myUid(), packageName
                )
            }
        } == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Does nothing unless the tagged fragment exists and is a MeetingHostFragment.
     */
    override fun setPictureInPictureEnabled() {
        logger.debug("[MeetingActivity.setPictureInPictureEnabled()]", null)
        (supportFragmentManager.findFragmentByTag("meeting_fragment") as? MeetingHostFragment)?.setPictureInPictureEnabled()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 1001

        /**
         * Opens the meeting screen with the meeting's arguments (its code) as extras.
         */
        @JvmStatic
        fun getCallingIntent(args: Bundle?): Intent =
            Intent(CallScapeApp.context, MeetingActivity::class.java).apply {
                // Extras are copied only when args is non-null; otherwise the intent carries no
                // extras.
                args?.let { putExtras(it) }
            }
    }
}
