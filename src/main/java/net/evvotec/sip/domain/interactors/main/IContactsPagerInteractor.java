/*
 * Defines what the contacts pager calls for presence, chats, voicemail info, call history,
 * contacts and device settings; ContactsPagerInteractor implements it.
 */
package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.core.Observable;

import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent;

import rx.Completable;
import rx.Single;

public interface IContactsPagerInteractor {

    Completable updatePresence();

    /**
     * The only RxJava 3 stream in this interface; the other reactive members use RxJava 1 types.
     */
    Observable observeSilentMode();

    rx.Observable observeChatList();

    rx.Observable observeSmsEnabled();

    String getSystemSettingValue();

    String getCurrentContactName();

    void setGlobalValue(String newValue);

    String getStorageString();

    boolean isNotificationsEnabled();

    boolean isPowerSaveMode();

    rx.Observable observeVoicemailsServiceInfo();

    Single loadContacts();

    rx.Observable observeChats();

    SilentModeEvent getSilentModeEvent();

    rx.Observable observeCallHistory();

    rx.Observable observeContacts();
}
