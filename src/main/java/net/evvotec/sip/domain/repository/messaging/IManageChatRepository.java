package net.evvotec.sip.domain.repository.messaging;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact;

import rx.Completable;
import rx.Single;

/**
 * Uses RxJava 1 types. setActiveChat and setDefaultChat return nothing, so no completion or error
 * reaches the caller, while the matching getters return Single.
 */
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

    void setActiveChat(String chatJid);

    Single getArchivedChats();

    void setDefaultChat(String chatJid);

    Completable startChat(Contact contact);

    Completable unarchiveChat(String chatJid);

    Completable removeSmsChannelContact(ProvisionalSmsChannelContact contact);
}
