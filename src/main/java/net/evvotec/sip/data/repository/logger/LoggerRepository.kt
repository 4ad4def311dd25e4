/*
 * Uploads a log file to SplunkApi when remote config picks Splunk storage, then archives it
 * through IFilesUtil and deletes the original. It also exposes and clears the logs and archive
 * locations. The storage and file checks and the user agent are computed when uploadLogFile is
 * called, while the upload, archiving and deletion run only once the Completable is subscribed.
 */
package net.evvotec.sip.data.repository.logger

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable

import java.io.File
import java.util.UUID
import java.util.regex.Pattern

import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfigLogsStorageType
import net.evvotec.sip.data.datasource.rest.apis.log.SplunkApi
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.ILoggerStorage
import net.evvotec.sip.domain.repository.logger.ILoggerRepository
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.HttpException

class LoggerRepository(
    private val splunkApi: SplunkApi,
    private val loggerStorage: ILoggerStorage,
    private val filesUtil: IFilesUtil,
    private val globalStorage: IGlobalStorage
) : ILoggerRepository {

    companion object {
        /**
         * Upload failures with these HTTP codes count as done, so archiving still follows; any
         * other error ends the chain before archiving.
         */
        private val ignoredStatusCodes = arrayOf(400, 401, 403)
        // "App_<version>_<session>.json" (PlatformLogger's names): group 1 is the version, group 2
        // the session id up to the extension.
        private val fileNamePattern = Pattern.compile(".*?_(.*?)_([^.]*).*", Pattern.DOTALL)
        /**
         * Fallback agent when the file name does not match; the UUID is drawn once per process, so
         * every fallback upload shares it.
         */
        private val userAgent = "sipClient_Android_2.51.0.174229298_release_${UUID.randomUUID()}"
        private val emptyLogsFilter by lazy { emptyLogsFilenameFilter }
        private val logsFilter by lazy { logsFilenameFilter }
    }

    private val logger by createLogger(AppSoftwareLevel.DataSource.File, AppFeature.Common)

    override fun uploadLogFile(file: File): Completable {
        return when {
            // If remote config picks other storage, or the file is missing or empty, the result
            // completes at once and the file is left untouched.
            getLogsStorageType() == RemoteConfigLogsStorageType.SPLUNK && file.exists() && file.length() > 0 -> {
                val jsonMediaType = "application/json".toMediaType()
                val fileBody = file.asRequestBody(jsonMediaType)
                val multipartFile = MultipartBody.Part.createFormData(
                    file.name,
                    file.name,
                    fileBody
                )
                // Example: "App_2-51-0_ab12.json" gives "sipClient_Android_2_51_0_ab12"; a name
                // with no two underscores fails matches() and falls back to userAgent.
                val agent = fileNamePattern.runCatching {
                    val matcher = matcher(file.name)
                    if(matcher.matches()) {
                        val version = matcher.group(1)?.replace('-', '_', ignoreCase = true)
                        "sipClient_Android_${version}_${matcher.group(2)}"
                    } else null
                }.getOrNull() ?: userAgent
                splunkApi.uploadLog(
                    multipartFile,
                    agent,
                    globalStorage.deviceId ?: "unknown",
                    "_json"
                )
                    .onErrorComplete { error ->
                        logger.logError(error, "log upload failed ${file.name}", null)
                        // Every error is logged, but only an HttpException with an ignored code is
                        // turned into completion.
                        error is HttpException && ignoredStatusCodes.contains(error.code())
                    }
                    .andThen(
                        file.name.substringAfterLast('_').let {
                            // The archive is named from the text after the last '_', e.g.
                            // "ab12.json"; a name with no '_' is used whole.
                            filesUtil.createLogArchive(file, it)
                        }
                            .onErrorComplete { error ->
                                logger.logError(error, "failed to create log archive ${file.name}", null)
                                // Archive failures are always swallowed, so archiving never fails
                                // the upload.
                                true
                            }
                    )
                    .doFinally {
                        // Runs after success, error or disposal, so the original file is removed
                        // even when the upload error was passed on.
                        file.delete()
                    }
            }
            else -> {
                Completable.complete()
            }
        }
    }

    override fun getLogsStorageType(): RemoteConfigLogsStorageType = loggerStorage.getRemoteLogsStorageType()

    override fun getLogsDirectory(): File = filesUtil.logsDirectory

    override fun getLogsArchive(): File = filesUtil.logsArchive

    override fun archiveLogs(): CompletableAndThenCompletable {
        // Both deletions happen in order: logs not ending in ".log" go first, then everything the
        // archive directory holds.
        return filesUtil.deleteFiles(filesUtil.logsDirectory, logsFilter)
            .andThen(filesUtil.deleteFiles(filesUtil.logsArchive, emptyLogsFilter)) as CompletableAndThenCompletable
    }

    override fun cleanupLogsSync() {
        // Synchronous counterpart that deletes both locations outright, with no filter.
        filesUtil.delete(filesUtil.logsDirectory)
        filesUtil.delete(filesUtil.logsArchive)
    }
}
