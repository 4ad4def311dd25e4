/*
 * Feeds presence status to list rows. bindPresence records each row holder's jid in holderJids.
 * While online, each holder gets its own presence stream in holderSubscriptions, mapped to
 * UiPresenceStatus and delivered on the main thread; while offline, the holder is shown OFFLINE
 * instead. onFirstViewAttach watches XMPP authentication through PresenceStateConsumer, and
 * onDestroy disposes every row stream and clears both maps.
 */
package net.evvotec.sip.ui.mvp.presenters;

import com.arellomobile.mvp.InjectViewState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;

import net.evvotec.sip.domain.interactors.messaging.IPresenceListInteractor;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.ui.mvp.model.presence.IPresenceViewHolder;
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus;
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper;
import net.evvotec.sip.ui.mvp.views.IPresenceListView;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.messaging.JidUtils;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

@InjectViewState
public class PresenceListPresenter extends BasePresenter<IPresenceListView> {
    public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.User.Contacts.Presence.INSTANCE);
    public UiPresenceDataMapper presenceMapper;
    public IPresenceListInteractor presenceInteractor;
    /**
     * Starts false, so rows bound before any online state is seen show OFFLINE without
     * subscribing.
     */
    public boolean isOnline = false;
    /**
     * Maps each bound holder to its jid, recorded even while offline.
     */
    public final HashMap holderJids = new HashMap();
    /**
     * Maps each holder to its presence observer; row streams are kept here rather than passed to
     * addDisposable.
     */
    public final HashMap holderSubscriptions = new HashMap();

    public PresenceListPresenter() {
        logger.log("[PresenceListPresenter()]");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Row streams are disposed one by one because the base presenter does not track them.
        Iterator it = holderSubscriptions.values().iterator();
        while (it.hasNext()) {
            RxExtensions.disposeQuietly((Disposable) it.next());
        }
        holderSubscriptions.clear();
        holderJids.clear();
    }

    @Override
    public final void onFirstViewAttach() {
        // Skipped entirely unless isInjected is set, as is bindPresence.
        if (isInjected) {
            Observable onlineState = presenceInteractor.observeXmppAuthentication();
            Observable observed = onlineState.observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new PresenceStateConsumer(this, 0), new PresenceStateConsumer(this, 1), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observed.subscribe(observer);
            addDisposable(observer);
        }
    }

    public final void bindPresence(IPresenceViewHolder iPresenceViewHolder, String jid) {
        if (isInjected) {
            // A recycled holder loses its old stream and jid first, so it never shows presence for
            // two jids; an invalid jid then leaves it unbound and its view untouched.
            RxExtensions.disposeQuietly((Disposable) holderSubscriptions.remove(iPresenceViewHolder));
            holderJids.remove(iPresenceViewHolder);
            if (JidUtils.isValid(jid)) {
                holderJids.put(iPresenceViewHolder, jid);
                if (isOnline) {
                    subscribePresence(iPresenceViewHolder, jid);
                } else {
                    iPresenceViewHolder.updatePresence(UiPresenceStatus.OFFLINE);
                }
            }
        }
    }

    public final void subscribePresence(IPresenceViewHolder iPresenceViewHolder, String jid) {
        HashMap hashMap = holderSubscriptions;
        // Does nothing when the holder already has a stream, which is why bindPresence removes the
        // old one before rebinding.
        if (hashMap.containsKey(iPresenceViewHolder)) {
            return;
        }
        Observable presence = presenceInteractor.observePresence(jid).map(it -> presenceMapper.toUiPresenceStatus((Presence) it));
        Observable observed = presence.observeOn(AndroidSchedulers.mainThread());
        // Each status goes straight to the holder, and errors go to PresenceStateConsumer with
        // mode 2.
        LambdaObserver observer = new LambdaObserver<>(status -> iPresenceViewHolder.updatePresence((UiPresenceStatus) status), new PresenceStateConsumer(this, 2), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observed.subscribe(observer);
        hashMap.put(iPresenceViewHolder, observer);
    }
}
