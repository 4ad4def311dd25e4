package net.evvotec.sip.domain.repository.voicemail;

import java.util.List;

import net.evvotec.sip.domain.model.voicemail.Voicemail;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Voicemail operations as RxJava 1 streams: the box on the voice API, with a copy of its records
 * kept on the device. Changes go to the server first and reach the local copy once it took them.
 */
public interface IVoicemailsRepository {

    /** Records with this status: all of them. */
    int STATUS_ALL = 0;
    /** Records with this status: the unread ones. */
    int STATUS_NEW = 1;
    /** Records with this status: the read ones. */
    int STATUS_READ = 2;

    /**
     * The stored records first, then the server's once they have replaced the stored ones; both
     * filtered by [status] (STATUS_*) or, with unreadOnly, to the unread ones, and cut to limit
     * (null for all).
     */
    Observable<List<Voicemail>> getVoicemails(int status, boolean unreadOnly, Integer limit);

    /** Each record as it arrives from the server or changes. */
    Observable<Voicemail> observeVoicemails();

    Completable deleteAllRecords();

    /** Deletes the read records only. */
    Completable deleteAllRecordsWithReadStatus();

    Completable deleteRecords(int[] ids);

    Completable updateRecordsWasRead(int[] ids, boolean wasRead);

    /** Sends the records to the email addresses. */
    Completable forwardVoicemails(int[] ids, String[] emails);

    /** How many records the box holds. */
    Single<Integer> getVoicemailCount();

    Single<Integer> getUnreadCount();

    /** How full the box is, in percent. */
    Single<Integer> getVoicemailUsage();

    /** The record's transcription ("" when it has none). */
    Single<String> getVoicemail(int id);

    /** Forgets the records kept on the device (at logout). */
    void clear();
}
