/*
 * Logs the time elapsed on a LogTimer under a label and log feature chosen by type: 0 conference
 * bridges, 1 personal contacts, any other value favorites.
 */
package net.evvotec.sip.domain.interactors.sync;

import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.LogTimer;

import rx.functions.Action0;

public final class SyncTimeLogAction implements Action0 {
    public final int type;
    public final LogTimer timer;

    public SyncTimeLogAction(LogTimer timer, int type) {
        this.type = type;
        this.timer = timer;
    }

    @Override // rx.functions.Action0
    public final void call() {
        switch (type) {
            case 0:
                timer.logElapsed("Conference bridges sync time", AppFeature.User.Contacts.ConfBridge.Sync.INSTANCE);
                return;
            case 1:
                timer.logElapsed("Personal contacts sync time", AppFeature.User.Contacts.Personal.Sync.INSTANCE);
                return;
            // Any type but 0 and 1 lands here. For example, 2 or -1 both log "Favorites sync
            // time", filed under the personal contacts sync feature.
            default:
                timer.logElapsed("Favorites sync time", AppFeature.User.Contacts.Personal.Sync.INSTANCE);
                return;
        }
    }
}
