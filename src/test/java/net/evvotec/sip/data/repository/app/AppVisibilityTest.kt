/*
 * Checks the app-wide visibility state and the cleanup of tasks. The first test drives a
 * LoginActivity through Robolectric's lifecycle and watches the FOREGROUND/BACKGROUND stream of
 * the shared app component. The second fakes two recent tasks on ActivityManager and checks that
 * only the task whose base intent is not the answer-call action is finished.
 */
package net.evvotec.sip.data.repository.app

import android.app.ActivityManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.model.application.AppVisibility
import net.evvotec.sip.ui.LoginActivity
import net.evvotec.sip.ui.forgetPresenters
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

/** The app counts its started screens; it is in the foreground while one is shown and in the background after. */
@RunWith(RobolectricTestRunner::class)
class AppVisibilityTest {

    @Before
    fun setUp() = forgetPresenters()

    @Test
    fun aShownScreenBringsTheAppToTheForegroundAndItsStopSendsItBack() {
        val state = CallScapeApp.appComponent.appStateRepository()
        // The subscription starts before any screen, and assertValues shows it records exactly the
        // two changes below, with no initial BACKGROUND value.
        val seen = state.observeVisibility().test()
        assertTrue(state.isInBackground())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertTrue(state.isInForeground())

        login.pause().stop()
        assertTrue(state.isInBackground())
        seen.assertValues(AppVisibility.FOREGROUND, AppVisibility.BACKGROUND)
    }

    @Test
    fun inTheBackgroundTheTasksOfNoCallScreenAreFinishedAndTheCallTaskKept() {
        val activityManager = ApplicationProvider.getApplicationContext<CallScapeApp>()
            .getSystemService(ActivityManager::class.java)
        // Destructuring keeps list order: the answer-call task comes first and the ACTION_MAIN
        // task second.
        val (callTask, mainTask) = listOf("net.evvotec.sip.ui.ACTION_ANSWER_CALL", Intent.ACTION_MAIN).map { action ->
            ShadowAppTask.newInstance().also {
                shadowOf(it).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseIntent = Intent(action) })
            }
        }
        shadowOf(activityManager).setAppTasks(listOf(callTask, mainTask))

        AppTasksRepository(CallScapeApp.appComponent.appStateRepository(), activityManager).finishNonCallTasks()

        assertTrue(shadowOf(mainTask).isFinishedAndRemoved)
        assertFalse(shadowOf(callTask).isFinishedAndRemoved)
    }
}
