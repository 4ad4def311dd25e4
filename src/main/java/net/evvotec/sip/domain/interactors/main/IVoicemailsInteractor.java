/*
 * Defines voicemail operations: reading counts and lists, deleting records and marking them read,
 * transcription, contact lookup and number blocking. Each call that changes records returns a
 * Single of VoicemailsServiceInfo, so the caller gets service info back from the same call.
 * observeVoicemails returns an RxJava 3 deferred observable, while the rest use RxJava 1 types.
 */
package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer;

import java.util.List;

import net.evvotec.sip.domain.model.block.BlockedPhoneNumber;
import net.evvotec.sip.domain.model.voicemail.Voicemail;
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface IVoicemailsInteractor {
    /**
     * Synchronous, unlike the reactive members.
     */
    int getUnreadVoicemailsCount();

    /**
     * Returns the info directly, whereas getVoicemailsServiceInfo delivers it through a Single.
     */
    VoicemailsServiceInfo getCachedVoicemailsServiceInfo();

    Single<VoicemailsServiceInfo> getVoicemailsServiceInfo();

    Single<VoicemailsServiceInfo> deleteRecords(int[] voicemails);

    /**
     * The same call marks voicemails read or unread, depending on wasRead.
     */
    Single<VoicemailsServiceInfo> updateRecordsWasRead(int[] voicemails, boolean wasRead);

    Single<VoicemailsServiceInfo> deleteAllRecords();

    Single<VoicemailsServiceInfo> deleteAllRecordsWithReadStatus();

    ObservableDefer observeVoicemails();

    Observable<?> filterBlockedNumbers(List<String> numbers);

    Observable<List<Voicemail>> getVoicemails(int status, boolean unreadOnly, Integer messagesPerPage);

    /**
     * This overload takes only the status, without the unread filter or page size.
     */
    Observable<List<Voicemail>> getVoicemails(int status);

    void refreshVoicemails();

    Single getContactByPhone(String number);

    Single checkVoicemailEnabled();

    Single<String> getVoicemailTranscription(Voicemail voicemail);

    Completable unblockNumber(BlockedPhoneNumber blockedNumber);

    Completable blockNumber(BlockedPhoneNumber blockedNumber);
}
