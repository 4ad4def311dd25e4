package net.evvotec.sip.domain.repository.app

/** The app's tasks in the recent-apps list. */
interface IAppTasksRepository {
    /** Closes the tasks no call screen was opened in, once the app is in the background. */
    fun finishNonCallTasks()
}
