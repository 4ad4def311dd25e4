/*
 * Reacts to the presence list presenter's online flag and to its errors. Kind 0 stores the Boolean
 * in isOnline and then branches. When true, it re-subscribes presence for every view holder in
 * holderJids, using that holder's JID. When false, it disposes every subscription in
 * holderSubscriptions, clears that map and marks every registered holder OFFLINE. Kinds 1 and
 * above log the emitted Throwable.
 */
package net.evvotec.sip.ui.mvp.presenters;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;

import net.evvotec.sip.ui.mvp.model.presence.IPresenceViewHolder;
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus;
import net.evvotec.sip.utils.extensions.RxExtensions;

public final class PresenceStateConsumer implements Consumer {
    public final int kind;
    public final PresenceListPresenter presenter;

    public PresenceStateConsumer(PresenceListPresenter presenceListPresenter, int kind) {
        this.kind = kind;
        this.presenter = presenceListPresenter;
    }

    @Override
    public final void accept(Object obj) {
        PresenceListPresenter presenceListPresenter = this.presenter;
        switch (this.kind) {
            case 0:
                Boolean it = (Boolean) obj;
                // The flag is stored before branching. A null Boolean would throw
                // NullPointerException when it is unboxed on the next line.
                presenceListPresenter.isOnline = it;
                if (it.booleanValue()) {
                    // Each holder's JID is looked up by its own key; this branch does not add or
                    // remove entries in holderJids.
                    Iterator holders = presenceListPresenter.holderJids.keySet().iterator();
                    while (holders.hasNext()) {
                        IPresenceViewHolder iPresenceViewHolder = (IPresenceViewHolder) holders.next();
                        presenceListPresenter.subscribePresence(iPresenceViewHolder, (String) presenceListPresenter.holderJids.get(iPresenceViewHolder));
                    }
                } else {
                    // Subscriptions are disposed before the map is cleared, so none stays live
                    // without being tracked. holderJids is left intact, so the same holders are
                    // re-subscribed on the next true.
                    HashMap hashMap = presenceListPresenter.holderSubscriptions;
                    Iterator subscriptions = hashMap.values().iterator();
                    while (subscriptions.hasNext()) {
                        RxExtensions.disposeQuietly((Disposable) subscriptions.next());
                    }
                    hashMap.clear();
                    // Every registered holder is shown as OFFLINE.
                    Iterator offlineHolders = presenceListPresenter.holderJids.keySet().iterator();
                    while (offlineHolders.hasNext()) {
                        ((IPresenceViewHolder) offlineHolders.next()).updatePresence(UiPresenceStatus.OFFLINE);
                    }
                }
                return;
            case 1:
                Throwable error = (Throwable) obj;
                presenceListPresenter.logger.error(error, null, null);
                return;
            default:
                Throwable otherError = (Throwable) obj;
                presenceListPresenter.logger.error(otherError, null, null);
                return;
        }
    }
}
