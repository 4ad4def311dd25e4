/*
 * Maps stream values to results for many RxJava steps, with caseIndex choosing the branch and
 * fixing the input type that branch casts to. Several branches take a Throwable and replace it
 * with an empty or default value, so the error becomes a normal item downstream instead of ending
 * the stream.
 */
package net.evvotec.sip.data.datasource.db

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import java.util.LinkedList
import java.util.Optional
import java.util.stream.Collectors

import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPNNs
import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.data.model.contact.ContactResultsEntity
import net.evvotec.sip.data.model.messaging.db.ChatEntry
import net.evvotec.sip.data.model.messaging.db.IDatabaseChatStanza
import net.evvotec.sip.data.model.messaging.db.MentionChatMarkerEntity
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.domain.interactors.main.FieldExtractor
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings
import net.evvotec.sip.ui.fragments.SettingsFragment

class DbResultMapper(val caseIndex: Int) : Function<Any, Any> {
    
    override fun apply(value: Any): Any = when(caseIndex) {
        0 -> Optional.of(value as UploadFileRecordEntry)
        // Any error becomes an empty Optional, the absent counterpart of the entry that branch 0
        // wraps.
        1 -> {
            value as Throwable
            Optional.empty<Throwable>()
        }
        // Branches 2 and 4 build the same one-item Observable from the chat's jid and mention
        // marker.
        2 -> {
            value as ChatEntry
            Observable.just(MentionChatMarkerEntity(value.jid, value.mentionMarker()))
        }
        // A null description maps to an empty string.
        3 -> (value as ChatEntry).description ?: ""
        4 -> {
            value as ChatEntry
            Observable.just(MentionChatMarkerEntity(value.jid, value.mentionMarker()))
        }
        5 -> (value as IDatabaseChatStanza).getChatJid()
        6 -> {
            value as Throwable
            ContactResultsEntity(emptyArray<ContactEntity>())
        }
        7 -> {
            value as Throwable
            listOf<UploadFileRecordEntry>()
        }
        8 -> {
            value as Array<*>
            // Merges favorites and PNNs of all sources into a single result
            val favoriteSources = value.asList().filterIsInstance<ContactFavoritesAndPNNs>()
            // Elements of other types are skipped. Lists are joined in source order: sources with
            // favorites [a] and [b, c] give [a, b, c], and PNNs are joined the same way.
            val favorites = favoriteSources.flatMapTo(LinkedList()) { it.favorites }
            val pnns = favoriteSources.flatMapTo(LinkedList()) { it.ppns }
            ContactFavoritesAndPNNs(favorites, pnns)
        }
        // A missing contact becomes a one-item Observable of a pair of nulls; every other error is
        // re-emitted.
        9 -> {
            value as Throwable
            if (value is ContactNotFoundException) {
                Observable.just(Pair(null, null))
            } else {
                Observable.error(value)
            }
        }
        10 -> {
            value as Throwable
            ""
        }
        11 -> (value as VoicemailSettings).isNotificationEnabled
        // Each element is mapped through FieldExtractor(0) and collected into a new list with the
        // same order.
        12 -> (value as Collection<*>)
            .stream()
            .map(FieldExtractor(0))
            .collect(Collectors.toList())
        13 -> {
            value as Throwable
            false
        }
        else -> SettingsFragment.prepareObservable(value as Observable<*>)
    }
}
