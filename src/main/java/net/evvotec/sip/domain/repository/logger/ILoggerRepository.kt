/*
 * Locates the log directory and archive, archives logs and uploads a log file as RxJava
 * Completables, and cleans up logs synchronously.
 */
package net.evvotec.sip.domain.repository.logger

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable

import java.io.File

import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType

interface ILoggerRepository {
    /**
     * The type may be null, so callers must handle its absence.
     */
    fun getLogsStorageType(): RemoteConfigLogsStorageType?
    fun getLogsDirectory(): File
    fun getLogsArchive(): File

    fun archiveLogs(): CompletableAndThenCompletable

    fun uploadLogFile(logFile: File): Completable

    fun cleanupLogsSync()
}
