package net.evvotec.sip.domain.interactors.logger

import io.reactivex.rxjava3.core.Maybe
import java.io.File

/** The app's own log files, packed for a feedback mail. */
interface ILoggerInteractor {

    /** One zip of the log files; empty when there are no logs. Runs on the IO scheduler. */
    fun createLogsArchive(): Maybe<File>
}
