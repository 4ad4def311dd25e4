package net.evvotec.sip.domain.repository.messaging;

import java.util.Collection;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.domain.model.messaging.ChannelProvisionalData;
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact;

import rx.Completable;
import rx.Single;

/**
 * Uses RxJava 1 types. setActiveChat and setDefaultChat return nothing, so no completion or error
 * reaches the caller, while the matching getters return Single.
 */
public interface IManageChatRepository {
    Single<Collection<ProvisionalSmsChannelContact>> getProvisionalSmsChannelContacts();

    Completable clearProvisionalContacts();

    Completable clearProvisionalSmsChannelContacts();

    Single getActiveChat();

    Completable clearProvisionalData();

    Single getDefaultChat();

    Completable addProvisionalSmsChannelContact(ProvisionalSmsChannelContact contact);

    Completable putProvisionalData(String channelName, String channelDescription, boolean isPublic);

    Completable removeManagedChat(String contactJid);

    void setActiveChat(String chatJid);

    Single<Collection<Contact>> getProvisionalContacts();

    void setDefaultChat(String chatJid);

    Completable addProvisionalContact(Contact contact);

    Completable setLastDeletedParticipantJid(String participantJid);

    Completable removeProvisionalSmsChannelContact(ProvisionalSmsChannelContact contact);

    Single<ChannelProvisionalData> getProvisionalData();

    /** The participant removed last from a channel, so that the removal can be undone. */
    Single<String> getLastDeletedParticipantJid();
}
