package net.evvotec.sip.data.repository.app

import android.app.ActivityManager
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.app.IAppTasksRepository

internal class AppTasksRepository(
    private val appStateRepository: IAppStateRepository,
    private val activityManager: ActivityManager
) : IAppTasksRepository {
    /**
     * Removes only tasks not started by one of the three call actions, and only while the app is
     * not in the foreground. The call tasks are kept.
     */
    override fun finishNonCallTasks() {
        activityManager.appTasks.forEach { task ->
            with (task.taskInfo.baseIntent) {
                if (
                    !(action == "net.evvotec.sip.ui.ACTION_SHOW_ACTIVE_CALL" ||
                            action == "net.evvotec.sip.ui.ACTION_ANSWER_CALL" ||
                            action == "net.evvotec.sip.ui.ACTION_TRANSFER_CALL") &&
                    !appStateRepository.isInForeground()
                ) {
                    task.finishAndRemoveTask()
                }
            }
        }
    }
}
