/*
 * Runs one small task chosen by an integer kind, casting the stored receiver and argument to the
 * types that kind needs and returning the task's result, Unit or null. The tasks include renaming
 * a thread around a delegate call, remote config helpers, chat and message database queries and a
 * batch update, reparsing contact phone numbers, token and scope handling, theme and release-note
 * storage, reaction bookkeeping and list diffs. The three constructor values are the only state,
 * so repeated calls dispatch the same way. A receiver or argument of the wrong type fails with
 * ClassCastException when its branch casts it.
 */
package com.google.common.util.concurrent

import android.app.Activity
import android.content.ContentProviderOperation
import androidx.recyclerview.widget.DiffUtil
import com.google.common.base.Supplier
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.db.ChatDataLoader
import net.evvotec.sip.data.datasource.db.ChatsDao
import net.evvotec.sip.data.datasource.db.DataManagerMessages
import net.evvotec.sip.data.datasource.db.MessagesQueryFunction
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDataSource
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDataSource
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageUpdateEntry
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesRequest
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesResult
import net.evvotec.sip.data.repository.auth.AccountRepository
import net.evvotec.sip.data.repository.settings.theme.ThemeRepository
import net.evvotec.sip.data.utils.partitions.PartitionedIterable
import net.evvotec.sip.domain.interactors.messaging.reactions.ReactionsInteractor
import net.evvotec.sip.domain.interactors.releasenotes.ReleaseNotesInteractor
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.messaging.MessageMention
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.ui.component.adapters.chat.reactions.ReactionsAuthorsPagerAdapter
import net.evvotec.sip.ui.component.adapters.messagehistory.ChatsHistoryAdapter
import net.evvotec.sip.utils.extensions.forEachChunk
import net.evvotec.sip.utils.extensions.mapInChunks
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

// Runs one of several small tasks, selected by kind, on the given receiver and argument.
class b(
    private val kind: Int,
    private val receiver: Any?,
    private val argument: Any?
) : Callable<Any?> {

    override fun call(): Any? {
        // Any kind outside 0 to 18, negative values included, falls through to the final branch.
        return when (kind) {
            0 -> {
                val namingSupplier = receiver as Supplier<String>
                val delegate = argument as Callable<*>
                val currentThread = Thread.currentThread()
                // The old name is read before the rename so it can be put back afterwards.
                val oldName = currentThread.name
                // trySetName reports whether the rename took effect, and the name is restored only
                // in that case.
                val restoreThreadName = Callables.trySetName(namingSupplier.get(), currentThread)
                try {
                    delegate.call()
                } finally {
                    if (restoreThreadName) {
                        Callables.trySetName(oldName, currentThread)
                    }
                }
            }
            1 -> {
                // The casts run before the helper call, so a mismatched receiver or argument fails
                // here rather than inside the helper.
                receiver as FirebaseRemoteConfig
                argument as FirebaseRemoteConfigSettings
                FirebaseRemoteConfig.b(receiver as FirebaseRemoteConfig, argument as FirebaseRemoteConfigSettings)
            }
            2 -> {
                receiver as ConfigCacheClient
                argument as ConfigContainer
                ConfigCacheClient.a(receiver as ConfigCacheClient, argument as ConfigContainer)
            }
            3 -> {
                receiver as ChatsDao
                argument as String
                // The result of findByJid is returned unchanged as the task's value.
                receiver.findByJid(argument as String)
            }
            4 -> {
                receiver as DataManagerMessages
                argument as Collection<*>
                val map = HashMap<Any?, Any?>()
                // The loader is built around the shared map, and the map is returned once every
                // chunk has gone through the loader.
                val loader = ChatDataLoader(receiver, map, 0)
                (argument as Collection<*>).forEachChunk(500) { loader.invoke(it) }
                map
            }
            5 -> {
                receiver as DataManagerMessages
                argument as List<*>
                val result = ArrayList<RecentMessageStatusesResult>()
                // Each request adds two selection arguments, so a chunk of 250 requests binds 500
                // values in a single query.
                val iterator = PartitionedIterable(argument as List<RecentMessageStatusesRequest>, 250).iterator()
                while (iterator.hasNext()) {
                    val chunkRequests = iterator.next()
                    val selection = StringBuilder()
                    val selectionArgs = ArrayList<String>()
                    for (request in chunkRequests) {
                        // For three requests the builder holds three "OR (jid=? AND
                        // server_message_id=?) " groups and six arguments, in the same order as
                        // the requests.
                        selection.append("OR (jid=? AND server_message_id=?) ")
                        selectionArgs.add(request.jid)
                        selectionArgs.add(request.serverMessageId)
                    }
                    // Drop the leading "OR"
                    selection.delete(0, 2)

                    // The distinct query parameter goes on the statuses URI itself, alongside the
                    // selection.
                    val uri = SoftphoneContract.MessageStatus.STATUSES_URI.buildUpon()
                        .appendQueryParameter("distinct", true.toString())
                        .build()
                    val projection = arrayOf("jid", "server_message_id", "message_status")
                    val selectionString = selection.toString()
                    val selectionArgsArray = DbUtils.listToSelectionArgs(selectionArgs)
                    // Statuses come back newest first, so for a given message the most recent status
                    // precedes older ones in the result.
                    val sortOrder = "status_timestamp DESC"
                    val cursor = receiver.contentResolver.query(
                        uri,
                        projection,
                        selectionString,
                        selectionArgsArray,
                        sortOrder
                    )
                    // The cursor is closed by use after each chunk, and a null cursor simply adds
                    // nothing for that chunk.
                    cursor?.use { c ->
                        if (c.moveToFirst()) {
                            while (true) {
                                val messageId = DbUtils.getStringOrNull(c, "server_message_id")
                                // The status column is read as an ordinal into MessageStatus, and
                                // a missing value becomes 0.
                                val status = MessageStatus.values()[DbUtils.getIntOrDefault(0, c, "message_status")]
                                // Rows without a message id are skipped rather than reported.
                                if (messageId != null) {
                                    result.add(
                                        RecentMessageStatusesResult(
                                            messageId,
                                            status
                                        )
                                    )
                                }
                                if (!c.moveToNext()) {
                                    break
                                }
                            }
                        }
                    }
                }
                // Results from all chunks are collected in chunk order, and one message id can
                // show up more than once with different statuses.
                result
            }
            6 -> {
                receiver as DataManagerMessages
                argument as Set<*>
                // An empty set returns an empty list without running any query.
                if ((argument as Set<*>).isEmpty()) {
                    emptyList<Any?>()
                } else {
                    // The second argument to sortIfNeeded is true only when the set holds more than
                    // 500 ids.
                    val mapFunction = MessagesQueryFunction(receiver as DataManagerMessages, 3)
                    DataManagerMessages.sortIfNeeded(
                        (argument as Set<*>).mapInChunks(mapFunction),
                        (argument as Set<*>).size > 500,
                        true
                    )
                }
            }
            7 -> {
                receiver as DataManagerMessages
                argument as MessageUpdateEntry
                // The update goes into a batch from the receiver, which is executed at the end of
                // this branch.
                val batchOperation = receiver.createBatch()
                // A row is updated only when its stored version is lower than the incoming one, so
                // for an entry with version 5 a row at version 3 is updated, while a row already
                // at version 5 is left as it is, and replaying the entry changes nothing.
                val op = ContentProviderOperation.newUpdate(SoftphoneContract.Messages.CONTENT_URI)
                    .withSelection(
                        "server_message_id=? AND version<? AND sub_type!=?",
                        DbUtils.arrayToSelectionArgs(
                            argument.serverMessageId,
                            argument.version,
                            2 // MessageDbSubType.REGULAR
                        )
                    )
                    .withValue("msg_update_state", 1) // MessageDbUpdateState.NEW
                    .withValue("version", argument.version)
                    .withValue("sub_type", argument.subType.ordinal)

                val messageEntry = argument.message
                // Without a message only the update state, version and sub type are written, and
                // the body, format and mention flag keep their stored values.
                if (messageEntry != null) {
                    op.withValue("body", messageEntry.body)
                        .withValue("format", messageEntry.format)
                        .withValue("is_mentioned", messageEntry.isMentioned)
                }

                batchOperation.add(op.build())
                // The branch returns true when executing the batch gives back a non-empty result.
                !batchOperation.execute().isEmpty()
            }
            8 -> {
                receiver as ContactADDataSource
                argument as IPhoneParser
                receiver.dao.reparsePhoneNumbers(argument as IPhoneParser)
                // The reparse branches return Unit so the callable still produces a value.
                Unit
            }
            9 -> {
                receiver as ContactConfBridgeDataSource
                argument as IPhoneParser
                receiver.dao.reparseConfBridgePhoneNumbers(argument as IPhoneParser)
                Unit
            }
            10 -> {
                receiver as ContactPersonalDataSource
                argument as IPhoneParser
                receiver.dao.reparsePhoneNumbers(argument as IPhoneParser)
                Unit
            }
            11 -> {
                // The repository's token provider turns the optional application token into a
                // token, or null.
                val tokenProvider = (receiver as AccountRepository).tokenProvider
                val applicationToken = argument as String?
                val token = tokenProvider.getApplicationToken(applicationToken)
                // A null token gives a null result, and otherwise the fields are copied into a new
                // Token stamped with the current time in seconds, for example 12,345 ms becomes
                // 12.
                token?.run {
                    Token(
                        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                        this.accessToken,
                        this.tokenType,
                        this.expiresIn,
                        this.refreshToken
                    )
                }
            }
            12 -> {
                // The result of removeCurrentAccount with the activity is returned as the task's
                // value.
                AccountRepository.removeCurrentAccount(receiver as AccountRepository, argument as Activity)
            }
            13 -> {
                // The scope key is mapped to a space-separated list of scopes, and any other key
                // throws IllegalArgumentException.
                val scope = argument as String
                when (scope) {
                    "scope.api" -> "api.services.common api.services.contacts api.services.favorites api.services.contacts-storage"
                    "scope.emergency" -> "offline_access openid emergency.portal.web.api"
                    "scope.ips" -> "api.ips"
                    "scope.sts" -> "auth-svc openid client-instance-registration offline_access api.user.voice.call-blocking api.user.voice.hunt-groups api.user.voice.calling-devices api.user.control-panel-settings api.user.images-storage"
                    "scope.voice" -> "api.voice api.services.contacts.voice api.communications"
                    else -> throw IllegalArgumentException("Invalid token type")
                }
            }
            14 -> {
                val themeRepository = receiver as ThemeRepository
                val string = argument as String
                // The theme id is logged before it is stored in preferences.
                themeRepository.logger.log("[setTheme, themeId = $string]", null)
                themeRepository.preferences.setThemeId(string)
                Unit
            }
            15 -> {
                val reactionsInteractor = receiver as ReactionsInteractor
                val info = argument as ReactionsInteractor.ToggleReactionInfo

                var canPerform = true
                // The membership check and the insert both happen under the interactor's lock, so
                // two threads toggling an equal reaction cannot both see it as missing.
                synchronized(reactionsInteractor.lock) {
                    if (reactionsInteractor.reactionsInProgress.contains(info)) {
                        canPerform = false
                    } else {
                        reactionsInteractor.reactionsInProgress.add(info)
                    }
                }
                // True means this call added the info to the in-progress set, while an equal info
                // already there gives false.
                canPerform
            }
            16 -> {
                val releaseNotes = receiver as ReleaseNotes
                val releaseNotesInteractor = argument as ReleaseNotesInteractor
                // The EMPTY release notes never store a shown version, and any other notes store
                // their own version.
                if (releaseNotes != ReleaseNotes.EMPTY) {
                    releaseNotesInteractor.globalStorage.setShownReleaseNotesVersion(releaseNotes.version)
                }
                Unit
            }
            17 -> {
                val messageMentions = receiver as Collection<MessageMention>
                val currentUserJid = argument as String
                // An empty collection returns false at once.
                if (messageMentions.isEmpty()) {
                    false
                } else {
                    // True as soon as one mention's jid equals the current user's jid exactly.
                    messageMentions.any { mention ->
                        mention.jid == currentUserJid
                    }
                }
            }
            18 -> {
                val reactionsAuthorsPagerAdapter = receiver as ReactionsAuthorsPagerAdapter
                val reactions = argument as List<*>
                val oldList = reactionsAuthorsPagerAdapter.currentReactions
                // The diff goes from the adapter's current reactions to the new list, and the
                // DiffResult is returned to the caller without being applied here.
                DiffUtil.calculateDiff(ReactionsAuthorsPagerAdapter.DiffUtilCallback(oldList, reactions))
            }
            else -> {
                // Every other kind hands the adapter and the new list to calculateItemsDiff and
                // returns its result.
                ChatsHistoryAdapter.calculateItemsDiff(receiver as ChatsHistoryAdapter, argument as List<*>)
            }
        }
    }
}
