/*
 * Contract for managing chats on the older rx package types. It covers which chat is active or
 * default, archiving, renaming, starting a chat with a contact and SMS channel contacts. It also
 * holds the provisional state kept while a channel or SMS recipient list is being put together,
 * including the last removed participant. Reads return Singles and changes return Completables,
 * except the two setters that return nothing.
 */
package net.evvotec.sip.domain.repository.messaging;

import java.util.Collection;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.domain.model.messaging.ChannelProvisionalData;
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact;

import rx.Completable;
import rx.Single;

public interface IManageChatRepository {
    Single getSmsChannels();

    Completable syncChats();

    Completable clearChats();

    Single getActiveChat();

    Completable refreshChats();

    Single getDefaultChat();

    Completable addSmsChannelContact(ProvisionalSmsChannelContact contact);

    Completable renameChat(String chatJid, String name, boolean notify);

    Completable archiveChat(String chatJid);

    /**
     * Returns void, so the caller gets no completion or error signal, unlike the
     * Completable-returning changes; setDefaultChat is the same.
     */
    void setActiveChat(String chatJid);

    Single getArchivedChats();

    void setDefaultChat(String chatJid);

    Completable startChat(Contact contact);

    Completable unarchiveChat(String chatJid);

    Completable removeSmsChannelContact(ProvisionalSmsChannelContact contact);

    // The SMS channel's provisional contacts (SmsRecipientsInteractor).
    Single<Collection<ProvisionalSmsChannelContact>> getProvisionalSmsChannelContacts();

    Completable addProvisionalSmsChannelContact(ProvisionalSmsChannelContact contact);

    Completable removeProvisionalSmsChannelContact(ProvisionalSmsChannelContact contact);

    Completable clearProvisionalSmsChannelContacts();

    // The new channel's provisional data and contacts, and the participant removed last
    // (ManageChatInteractor).
    Single<ChannelProvisionalData> getProvisionalData();

    /**
     * These three values are the channel's name, description and public flag, kept apart from the
     * provisional contacts added one by one with addProvisionalContact.
     */
    Completable putProvisionalData(String channelName, String channelDescription, boolean isPublic);

    Completable clearProvisionalData();

    Single<Collection<Contact>> getProvisionalContacts();

    Completable addProvisionalContact(Contact contact);

    Completable removeManagedChat(String contactJid);

    Completable clearProvisionalContacts();

    Single<String> getLastDeletedParticipantJid();

    Completable setLastDeletedParticipantJid(String participantJid);
}
