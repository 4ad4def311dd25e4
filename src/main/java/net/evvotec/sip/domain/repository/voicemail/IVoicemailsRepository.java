package net.evvotec.sip.domain.repository.voicemail;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Voicemail operations as RxJava 1 streams. The Single and Observable results are raw types, so
 * callers must cast what they emit.
 */
public interface IVoicemailsRepository {

    Completable syncVoicemails();

    Completable deleteVoicemails(int[] ids);

    Completable renameVoicemails(int[] ids, String[] names);

    Completable setVoicemailsRead(int[] ids, boolean isRead);

    Single getVoicemailCount();

    Single getUnreadCount();

    Completable deleteVoicemail(int id);

    Observable observeVoicemails();

    Observable observeVoicemailPage(int pos, boolean clean, Integer id);

    Single getVoicemail(long id);

    void clearCache();

    Completable refresh();
}
