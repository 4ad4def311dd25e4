/*
 * Writes each value it receives into IGlobalStorage and passes nothing on. In doOnSuccess, it
 * therefore stores a result before downstream operators see it.
 */
package net.evvotec.sip.domain.interactors.main;

import net.evvotec.sip.data.datasource.storages.IGlobalStorage;

import rx.functions.Action1;

// Caches a voicemail counter in the global storage; the mode selects which counter
public final class StorageValueSetter implements Action1 {
    public final IGlobalStorage storage;

    public final int mode;

    public StorageValueSetter(IGlobalStorage storage, int mode) {
        this.mode = mode;
        this.storage = storage;
    }

    @Override
    public final void call(Object arg) {
        switch (mode) {
            case 0:
                // Modes 0 and 2 both store the voicemail count.
                storage.setCachedVoicemailCount((Integer) arg);
                break;
            case 1:
                // Mode 1, and every mode other than 0 and 2, stores the unread count.
                storage.setCachedUnreadCount((Integer) arg);
                break;
            case 2:
                storage.setCachedVoicemailCount((Integer) arg);
                break;
            default:
                storage.setCachedUnreadCount((Integer) arg);
        }
    }
}
