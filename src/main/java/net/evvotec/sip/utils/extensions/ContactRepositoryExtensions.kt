/*
 * Look up a contact by jid, returning an empty Optional without touching the cache or repository
 * when the jid is null or fails JidUtils validation.
 */
@file:JvmName("ContactRepositoryExtensions")

package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.core.Single

import java.util.Optional

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.utils.messaging.JidUtils

fun findContactOptional(jid: String?, cache: IContactsCache) =
    if (jid != null && JidUtils.isValidJid(jid)) {
        // A valid jid that is absent from the cache also gives an empty Optional.
        Optional.ofNullable(cache.getContactById(jid))
    } else {
        Optional.empty()
    }

fun IContactRepository.findContactSingle(jid: String?) =
    if (jid != null && JidUtils.isValidJid(jid)) {
        getContactById(jid).asSafeOptional()
    } else {
        Single.just(Optional.empty())
    }
