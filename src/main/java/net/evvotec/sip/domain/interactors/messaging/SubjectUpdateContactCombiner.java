/*
 * An RxJava 3 BiFunction that combines the captured subject update with two optional contacts into
 * one MessageSubjectUpdateWithContact.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.Optional;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdateWithContact;

public final class SubjectUpdateContactCombiner implements BiFunction<Optional<Contact>, Optional<Contact>, MessageSubjectUpdateWithContact> {
    public final MessageSubjectUpdate subjectUpdate;

    public SubjectUpdateContactCombiner(MessageSubjectUpdate subjectUpdate) {
        this.subjectUpdate = subjectUpdate;
    }

    @Override
    public final MessageSubjectUpdateWithContact apply(Optional<Contact> previousContactOptional, Optional<Contact> newContactOptional) {
        // An empty Optional becomes null, so a missing contact yields a null field instead of an
        // error. The first argument fills the second constructor slot and the second argument
        // fills the third.
        Contact authorContact = previousContactOptional.orElse(null);
        Contact chatContact = newContactOptional.orElse(null);
        return new MessageSubjectUpdateWithContact(subjectUpdate, authorContact, chatContact);
    }
}
