package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer;

import java.util.List;

import net.evvotec.sip.domain.model.block.BlockedPhoneNumber;
import net.evvotec.sip.domain.model.voicemail.Voicemail;
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Voicemail operations. observeVoicemails returns an RxJava 3 type, while the rest use RxJava 1.
 */
public interface IVoicemailsInteractor {
    int getUnreadVoicemailsCount();

    VoicemailsServiceInfo getVoicemailsServiceInfo();

    Single deleteVoicemails(int[] voicemails);

    /**
     * The same call marks voicemails read or unread, depending on markUnread.
     */
    Single markVoicemailsRead(int[] voicemails, boolean markUnread);

    Single getVoicemails();

    ObservableDefer observeVoicemails();

    Single loadVoicemailsStatus();

    /**
     * messagesPerPage is a boxed Integer, so callers may pass null.
     */
    Observable observeVoicemailPage(int page, boolean forceReload, Integer messagesPerPage);

    Observable observeVoicemailsList(List ids);

    Observable observeVoicemailsByStatus(int status);

    void refreshVoicemails();

    Single getVoicemailByNumber(String number);

    Single loadVoicemailSettings();

    Single saveVoicemail(Voicemail voicemail);

    Single loadVoicemailUsage();

    Completable unblockNumber(BlockedPhoneNumber blockedNumber);

    Completable blockNumber(BlockedPhoneNumber blockedNumber);
}
