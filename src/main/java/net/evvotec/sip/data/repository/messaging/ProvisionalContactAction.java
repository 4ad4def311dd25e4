/*
 * An RxJava 1 Action0 that adds or removes the captured provisional SMS channel contact on the
 * chat repository held by the captured ManageChatRepository. Variant 0 calls
 * addProvisionalContact, and any other value calls removeProvisionalContact. The contact and
 * repository are fixed at construction, so every call repeats the same operation on the same
 * contact.
 */
package net.evvotec.sip.data.repository.messaging;

import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact;

import rx.functions.Action0;

public final class ProvisionalContactAction implements Action0 {
    // Selects whether the contact is added or removed.
    public final int variant;
    public final ManageChatRepository repository;
    public final ProvisionalSmsChannelContact contact;

    public ProvisionalContactAction(ManageChatRepository manageChatRepository, ProvisionalSmsChannelContact provisionalSmsChannelContact, int variant) {
        this.variant = variant;
        this.repository = manageChatRepository;
        this.contact = provisionalSmsChannelContact;
    }

    @Override // rx.functions.Action0
    public final void call() {
        int variant = this.variant;
        ProvisionalSmsChannelContact provisionalSmsChannelContact = this.contact;
        ManageChatRepository manageChatRepository = this.repository;
        switch (variant) {
            case 0:
                manageChatRepository.chatRepository.addProvisionalContact(provisionalSmsChannelContact);
                break;
            default:
                manageChatRepository.chatRepository.removeProvisionalContact(provisionalSmsChannelContact);
                break;
        }
    }
}
