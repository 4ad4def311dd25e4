/*
 * Runs one of many unrelated background jobs through a single Callable, with the integer type
 * choosing which job runs against the object passed in as target. Each call casts target to the
 * class its branch expects, does one read, lookup, file write or mapping, and returns the result
 * as Any?. The caller must therefore pair each type code with a matching target and cast the
 * result back itself. No state is kept between calls beyond the two constructor fields, and a
 * mismatched target shows up as a ClassCastException only when call runs.
 */
package com.google.firebase.crashlytics.internal.common

import android.database.Cursor
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.RemoteConfigComponent
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Optional
import java.util.concurrent.Callable
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.db.DataManagerVoicemails
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.AndroidPhoneBookStorage
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.MobileContactsSyncHelper
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.xmpp.gateways.SingleUserChatGateway
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.FederatedChannelsIQResult
import net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChatStateManagerCallable
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntity
import net.evvotec.sip.data.repository.call.CallHistoryRepository
import net.evvotec.sip.data.repository.settings.FmFmSettingsRepository
import net.evvotec.sip.data.repository.settings.theme.ThemeRepository
import net.evvotec.sip.data.repository.suggestions.SuggestionsRepository
import net.evvotec.sip.domain.interactors.call.DispatchingAction
import net.evvotec.sip.domain.interactors.callforwarding.CallForwardingInteractor
import net.evvotec.sip.domain.interactors.releasenotes.ReleaseNotesInteractor
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.ReplyMessage
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.domain.model.suggestions.Suggestion
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.gcm.SubscribePushTokenWorker
import net.evvotec.sip.ui.service.messaging.FastReplyWorker
import net.evvotec.sip.utils.io.FilesUtil
import net.evvotec.sip.utils.io.IOUtils
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sip.workers.FcmRegistrationWorker
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils
import net.evvotec.sipdata.utils.db.QueryParams
import okhttp3.ResponseBody
import rx.exceptions.Exceptions
import rx.internal.operators.SingleFromEmitter

/**
 * target is typed Any? so one class can serve every branch; both fields are vals, so a given
 * instance repeats the same job each time call runs.
 */
class DispatchingCallable(
    @JvmField val target: Any?,
    @JvmField val type: Int
) : Callable<Any?> {
    override fun call(): Any? {
        // Declared ahead of the when so the finally blocks in branches 4 and 11 can reach them;
        // every other branch leaves them null.
        var objectInput : InputStream? = null
        var objectOutput : OutputStream? = null
        var queryData1 : Cursor? = null
        val file : File
        // Any type without its own branch, such as a negative value or 23 and above, reaches the
        // final doWork call, so target must then be an FcmRegistrationWorker.
        when(type) {
            0 -> return CrashlyticsCore.c(target as CrashlyticsCore)
            1 -> return FirebaseInstallations.e(target as FirebaseInstallations)
            2-> {
                return (target as RemoteConfigComponent).getDefault()
            }
            3 -> {
                return (target as ConfigStorageClient).read()
            }
            4 -> {
                target as DataManagerVoicemails

                val listVoicemails: ArrayList<VoicemailDbEntity>
                val queryVoicemailsDbInfo = VoicemailDbEntitiesData()
                try {
                    // Only uri and sortOrder are set here; projection, selection and selectionArgs
                    // go to the query with whatever values QueryParams starts with.
                    val queryParams = QueryParams()
                    queryParams.uri = SoftphoneContract.Voicemails.CONTENT_URI
                    // Newest voicemail first, and rows are appended in cursor order, so the
                    // returned array keeps that order.
                    queryParams.sortOrder = "date DESC"
                    queryData1 = target.context.contentResolver.query(
                        queryParams.uri,
                        queryParams.projection,
                        queryParams.selection,
                        queryParams.selectionArgs,
                        queryParams.sortOrder
                    )
                    // A null cursor and an empty one that fails moveToFirst both go to the else
                    // branch, which still fills count and voicemails, with 0 and an empty array.
                    if (queryData1 != null && queryData1.moveToFirst()) {
                        listVoicemails = ArrayList()
                        // A do-while is needed because moveToFirst already sits on the first row;
                        // a while loop on moveToNext would skip it.
                        do {
                            listVoicemails.add(DataManagerVoicemails.voicemailFromCursor(queryData1))
                        } while (queryData1.moveToNext())
                        // The cursor count matches the rows just read, so 3 rows give count 3 and
                        // a 3-element array.
                        queryVoicemailsDbInfo.count = queryData1.count
                        queryVoicemailsDbInfo.voicemails = listVoicemails.toTypedArray()
                    } else {
                        queryVoicemailsDbInfo.count = 0
                        queryVoicemailsDbInfo.voicemails = arrayOf()
                    }
                } finally {
                    // Runs after success and after any exception, including one from
                    // voicemailFromCursor, so the cursor is released either way; it may still be
                    // null here.
                    DbUtils.closeCursor(queryData1)
                }
                return queryVoicemailsDbInfo
            }
            5 -> {
                (target as AndroidPhoneBookStorage).reload()
                // Unit is returned so this side-effect-only job still yields a value through the
                // Callable.
                return Unit
            }
            6 -> {
                return (target as MobileContactsSyncHelper).phoneBookStorage.readContacts()
            }
            7 -> {
                val wrapper = (target as MucXmppLibWrapper).commonWrapper
                // The request goes through the wrapper's requestExecutor under a label string,
                // with a ChatStateManagerCallable built on code 2; the cast fails if the executor
                // returns anything other than a Collection.
                return wrapper.requestExecutor.execute(
                    "getCompanySmsGroups()",
                    ChatStateManagerCallable(wrapper, 2)
                ) as Collection<*>
            }
            8 -> {
                target as SingleUserChatGateway
                val xmppWrapper = target.xmppWrapper
                // Fails with IllegalStateException before any request is handed to the executor
                // when recentManager is missing.
                if (xmppWrapper.recentManager == null) {
                    throw IllegalStateException("mRecentManager is null")
                }
                val result: FederatedChannelsIQResult =
                    xmppWrapper.requestExecutor.execute(
                        "queryFederatedChannels()",
                        ChatStateManagerCallable(xmppWrapper, 0)
                    ) as FederatedChannelsIQResult
                // Only the jids of the result are returned to the caller.
                return result.jids
            }
            9 -> {
                return (target as CallHistoryRepository).localDataSource.dao.getCallHistory()
            }
            10 -> {
                val fmFmSettings = target as FmFmSettingsRepository
                val settings: FmFmSettings
                // The remote settings act only as a guard: if they are null this throws, otherwise
                // the local settings are what is returned.
                if (fmFmSettings.remoteFmFmSettings == null) {
                    throw IllegalStateException("FmFm settings are not obtained")
                }
                settings = fmFmSettings.localFmFmSettings
                return settings
            }
            11 -> {
                val string: String = CallScapeApp.context.getFilesDir().absolutePath
                // The name is fixed inside the app files directory, so each download writes over
                // the previous greeting file.
                file = File(string, "greeting.ogg")
                try {
                    // read returns how many bytes it filled; a 10000-byte body gives 4096, 4096
                    // and 1808, then -1 ends the loop.
                    val bufferData = ByteArray(4096)
                    objectInput = (target as ResponseBody)?.byteStream()
                    objectOutput = FileOutputStream(file)
                    while (true) {
                        val read = objectInput!!.read(bufferData)
                        if (read == -1) {
                            break
                        }
                        // Only the first read bytes are written, so leftovers in the buffer from
                        // an earlier pass never reach the file.
                        objectOutput.write(bufferData, 0, read)
                    }
                    objectOutput.flush()
                } catch (e: IOException) {
                    // Any IOException from reading, writing or flushing is turned into
                    // NetworkError, so callers see one failure type for this download.
                    throw RestApiUnexpectedResponse.NetworkError()
                } finally {
                    // Both streams are closed whatever happened above, and an exception from
                    // closing the output is swallowed so it cannot replace the result or the
                    // NetworkError.
                    IOUtils.closeQuietly(objectInput)
                    try {
                        objectOutput?.close()
                    } catch (e: Exception) {
                    }
                }
                // Reached only when the copy finished without an IOException.
                return file.absolutePath
            }
            12 -> {
                val repositoryTheme = target as ThemeRepository
                val themeName: String = repositoryTheme.storage.getThemeKey()
                // The stored key is matched against each theme's key; a key no theme has falls
                // back to Theme.System, so the Optional is never empty.
                val theme: Theme = repositoryTheme.themes.firstOrNull { it.key == themeName
                } ?: Theme.System
                repositoryTheme.logger.info("[getCurrentTheme, theme = $theme, theme switching enabled]", null)

                return Optional.of(theme)
            }
            13 -> {
                val suggestionList : ArrayList<Suggestion> = ArrayList()
                val suggestionSystemType = Suggestion.Type.TOUR_CONTACTS_SYNC
                // At most one suggestion: the contacts-sync tour is listed until storage marks
                // CONTACTS_SYNC completed, after which an empty list is returned.
                if (!(target as SuggestionsRepository).storage.isSuggestionCompleted("CONTACTS_SYNC")) {
                    suggestionList.add(Suggestion(suggestionSystemType))
                }
                return suggestionList.toList()
            }
            // Here target is itself a function, and its result is returned unchanged.
            14 -> return (target as () -> Any?).invoke()
            15 -> {
                val callForwardingInteractor: CallForwardingInteractor =  target as CallForwardingInteractor

                // The token is fetched for the call-forwarding scope and sent back as a one-entry
                // map holding an Authorization bearer header.
                val token: ApplicationToken? = callForwardingInteractor.tokenProvider.getToken("scope.callforwarding")
                return mapOf(
                    Pair(
                        "Authorization",
                        "Bearer " + (token?.accessToken ?: "")
                    )
                )
            }
            16 -> {
                val releaseNotesInteractor: ReleaseNotesInteractor = (target as ReleaseNotesInteractor)
                val storage = releaseNotesInteractor.globalStorage.getLastReleaseNotesVersion()
                val appVersion = 174229298
                // prepare runs before descriptions is read, on both branches below.
                releaseNotesInteractor.releaseNotesStorage.prepare()

                // A stored value of 0 is replaced by appVersion and EMPTY is returned, so later
                // calls take the else branch.
                return if (storage == 0) {
                    releaseNotesInteractor.globalStorage.setLastReleaseNotesVersion(appVersion)
                    ReleaseNotes.EMPTY
                } else {
                    // Takes the first description, in list order, whose versionCode is above the
                    // stored value and at most appVersion; with stored 5 and appVersion 9, codes 6
                    // to 9 qualify. This branch never writes the stored value.
                    val lastVisibleReleaseNotes = releaseNotesInteractor.descriptions.firstOrNull {
                        it.versionCode() in storage + 1..appVersion
                    }

                    val releaseNotes = lastVisibleReleaseNotes?.releaseNotes()
                    // Null means either no description matched or the match had no notes; both
                    // give EMPTY.
                    if (releaseNotes != null) {
                        releaseNotes
                    } else {
                        ReleaseNotes.EMPTY
                    }
                }
            }
            17 -> {
                return (target as IGlobalStorage).readSettings()
            }

            18 -> {
                return (target as IAccountRepository).getAccount()
            }

            19-> {
                val workerInputData = (target as FastReplyWorker).getInputData()

                // chatJid, userJid, replyText and repliedMessageId are required and throw
                // IllegalArgumentException when absent, while timestamp falls back to 0.
                val chatJid = workerInputData.getString("chatJid")
                    ?: throw IllegalArgumentException("Reply message does not contain chat jid")

                val timestamp = workerInputData.getLong("timestamp", 0L)

                val userJid = workerInputData.getString("userJid")
                    ?: throw IllegalArgumentException("Reply message does not contain user jid")

                val messageText = workerInputData.getString("replyText")
                    ?: throw IllegalArgumentException("Reply message does not contain text")

                // The flags are stored as bytes: a missing key reads as 0 and becomes false, and
                // any nonzero byte becomes true.
                val isIncoming =
                    workerInputData.getByte("isIncoming", 0) != 0.toByte()
                val isGroupChat =
                    workerInputData.getByte("isGroupChat", 0) != 0.toByte()

                // The int is used as an index into values(): a missing key picks the first
                // constant, and an index past the end throws ArrayIndexOutOfBoundsException.
                val messageSubType =
                    MessageSubType.values()[workerInputData.getInt("messageSubType", 0)]

                val repliedMessageId =
                    workerInputData.getString("repliedMessageId")
                        ?: throw IllegalArgumentException("Reply message does not contain original message id")

                return ReplyMessage(
                    chatJid,
                    timestamp,
                    userJid,
                    messageText,
                    isIncoming,
                    isGroupChat,
                    messageSubType,
                    repliedMessageId
                )
            }

            20 -> {
                // The RxJava 3 Single in target is passed to DispatchingAction with code 24, and
                // that action drives an RxJava 1 Single created through SingleFromEmitter, which
                // is the type returned.
                val emitterAction = DispatchingAction((target as Single<*>), 24)
                return rx.Single.create(SingleFromEmitter<Any?>(emitterAction))
            }
            21 -> {
                target as FilesUtil
                // Only the logs directory is zipped, into a fixed file name in the app files
                // directory; zipFiles' result is returned as is.
                val sourceFiles: Array<File> = arrayOf(target.getLogsDir())

                val downloadDirPath =
                    target.context.filesDir.absolutePath + File.separator + "MobileSipLogs.zip"
                return target.zipFiles(sourceFiles, downloadDirPath)
            }
            22 -> {
                val callingUtils = target as CallingUtils
                try {
                    // The call manager is initialized before the active call count is read from
                    // the SIP manager.
                    callingUtils.callManager.ensureInitialized()
                    return callingUtils.sipManager.getActiveCallCount()
                } catch (e: Exception) {
                    callingUtils.getLogger().exception(e, null)
                    // Every exception is logged, then rethrown through Exceptions.propagate, which
                    // rethrows unchecked ones as they are and wraps checked ones in a
                    // RuntimeException.
                    throw Exceptions.propagate(e)
                }
            }
            else -> return (target as FcmRegistrationWorker).doWork()
        }
    }
}
