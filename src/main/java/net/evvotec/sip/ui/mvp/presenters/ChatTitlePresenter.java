/*
 * Drives a chat screen's title bar (icon, name, subtitle, menu items and join button), pushing
 * every change to the IChatTitleView view state. The injected constructor stores the jid, and
 * attachView then calls subscribeToChat, which merges cached chat events and live chat updates for
 * that jid into one stream delivered on the main thread. chatWithContact is the shared loaded
 * chat: resubscribing clears it, and getChat, getChatTitle, findChannelContact and updateMenuItems
 * read it. updateTitle fans out to updateChatHeader and updateMenuItems, and updateChatHeader
 * calls updateSubtitle, whose text depends on connectionStatus. Work is tracked both as RxJava 1
 * subscriptions and as RxJava 3 disposables registered on the base presenter.
 */
package net.evvotec.sip.ui.mvp.presenters;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.arellomobile.mvp.InjectViewState;
import com.daldevo.uanalytics.ParamValues;
import com.necam.mobileuc.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Locale;
import java.util.stream.Collectors;

import kotlin.Lazy;

import net.evvotec.sip.di.application.user.UserComponent;
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper;
import net.evvotec.sip.domain.extensions.ContactExtensions;
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper;
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor;
import net.evvotec.sip.domain.interactors.messaging.IChatInteractor;
import net.evvotec.sip.domain.interactors.messaging.IChatTitleInteractor;
import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.ChatWithContact;
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup;
import net.evvotec.sip.ui.ManageChatActivity;
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact;
import net.evvotec.sip.ui.mvp.model.chat.UiChatKt;
import net.evvotec.sip.ui.mvp.model.chat.UiConnectionStatus;
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper;
import net.evvotec.sip.ui.mvp.model.contact.mapper.ContactItemsDataMapper;
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException;
import net.evvotec.sip.ui.mvp.views.IChatTitleView;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.messaging.JidUtils;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sip.utils.rx.RxSchedulers;
import net.evvotec.sip.utils.ui.CallingUtils;
import net.evvotec.sipdata.utils.TextUtil;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.phone.PhoneUtils;

import rx.Emitter;
import rx.Subscription;
import rx.internal.operators.OnSubscribeFlatMapSingle;
import rx.internal.operators.SingleDoAfterTerminate;

@InjectViewState
public class ChatTitlePresenter extends BasePresenter<IChatTitleView> {
    public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.Presenter.INSTANCE, AppFeature.User.Messaging.INSTANCE);
    public IChatInteractor chatInteractor;
    public IChatTitleInteractor chatTitleInteractor;
    public IFeatureCheckerInteractor featureChecker;
    public ChatFeaturesHelper chatFeaturesHelper;
    public AnalyticsParametersStorageHelper analyticsHelper;
    public CallingUtils callingUtils;
    /**
     * Read only by updateChatHeader: a non-null group with an empty name picks the empty-name SMS
     * group icon, while null counts as not empty.
     */
    public CompanySmsGroup smsGroup = null;
    public Subscription pendingSubscription = null;
    public Context context;
    public String jid;
    public UiContactsDataMapper contactsMapper;
    public UiPresenceDataMapper presenceMapper;
    public ContactItemsDataMapper contactItemsMapper;
    public UiChannelContactMapper channelContactMapper;
    /**
     * The loaded chat with its contacts; subscribeToChat resets it to null so a stale chat is
     * never drawn for a new subscription.
     */
    public ChatWithContact chatWithContact;
    /**
     * Replaced on each subscribeToChat and unsubscribed in onDestroy; attachView treats a non-null
     * value as a return to an already loaded screen.
     */
    public Subscription chatSubscription;
    /**
     * Cancelled at the start of every updateSubtitle call, so at most one presence stream feeds
     * the subtitle at a time.
     */
    public Subscription presenceSubscription;
    /**
     * updateSubtitle shows the chat's own details only while this value's ordinal is 0.
     */
    public UiConnectionStatus connectionStatus = UiConnectionStatus.DISCONNECTED;
    public boolean titleReady = false;
    /**
     * Kept so a repeated onFirstViewAttach disposes the previous connection observer before
     * subscribing a new one.
     */
    public LambdaObserver contactsObserver;

    /**
     * With a null component nothing is injected, jid stays null and isInjected stays false, so
     * attachView never subscribes.
     */
    public ChatTitlePresenter(UserComponent userComponent, String jid) {
        logger.log("[ChatTitlePresenter()]");
        if (userComponent != null) {
            userComponent.injectChatTitlePresenter(this);
            this.jid = jid;
            isInjected = true;
        }
    }

    @Override
    public final void onFirstViewAttach() {
        // Puts the generic header up before any stream emits, so the bar is never blank.
        updateDefaultHeader();
        RxExtensions.disposeQuietly(contactsObserver);
        Observable subjectChanges = chatInteractor.observeConnection();
        // distinctUntilChanged drops repeated mapped values, so the title is redrawn only when the
        // mapped connection state actually changes.
        Observable observable = new ObservableMap<>(subjectChanges, new ChatDataMapFunction(this, 3)).distinctUntilChanged();
        Observable x = observable.observeOn(AndroidSchedulers.mainThread());
        ChatTitleAction chatTitleCallback = new ChatTitleAction(this, 2);
        ChatTitleAction chatTitleCallback2 = new ChatTitleAction(this, 3);
        Action action = Functions.EMPTY_ACTION;
        LambdaObserver observer = new LambdaObserver<>(chatTitleCallback, chatTitleCallback2, action, Functions.emptyConsumer());
        x.subscribe(observer);
        // Registered with the base presenter and also kept in contactsObserver, so it can be
        // disposed either by the presenter or by the next attach.
        addDisposable(observer);
        contactsObserver = observer;

        rx.Observable features = this.featureChecker.observeFeatures();
        // The feature stream is RxJava 1, so it goes through addSubscription rather than
        // addDisposable.
        addSubscription(features.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ChatTitleAction(this, 5), new ChatTitleAction(this, 6)));
    }

    @Override
    public final void onDestroy() {
        logger.log("[ChatTitlePresenter.onDestroy]");
        super.onDestroy();
        // super.onDestroy runs first; chatSubscription is then unsubscribed explicitly even though
        // subscribeToChat also registered it with addSubscription.
        callingUtils.release();
        RxExtensions.unsubscribeQuietly(chatSubscription);
    }

    public final Chat getChat() {
        // Null until a chat is loaded, and again after every resubscribe.
        if (chatWithContact == null) {
            return null;
        }
        return chatWithContact.chat;
    }

    /**
     * Does nothing when no chat is loaded. Group chats open ManageChatActivity at once; one-to-one
     * chats first fetch the contact of the chat's jid, sending success to ContextConsumer and
     * failure to ChatConsumer.
     */
    public final void openChatManagement(Context context) {
        Chat chat = getChat();
        if (chat != null) {
            analyticsHelper.store(ParamValues.CHAT);
            if (chat.isGroupChat()) {
                Intent intent = ManageChatActivity.newIntent(context, chat);
                context.startActivity(intent);
                return;
            }
            // Uses the chat's own jid, while updateMenuItems looks up the contact by the
            // presenter's jid field.
            Single fetchChatHistory = chatInteractor.getContactByJid(chat.jid);
            Single single = fetchChatHistory.observeOn(AndroidSchedulers.mainThread());
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ContextConsumer(context, 0), new ChatConsumer(this, chat, 0));
            single.subscribe(observer);
            addDisposable(observer);
        }
    }

    /**
     * The chat subscription restarts on every attach, but only once injection has happened. Back
     * on the screen, a chat no longer stored (left on its properties screen) closes instead.
     */
    @Override
    public final void attachView(IChatTitleView view) {
        super.attachView(view);
        Chat chat = getChat();
        // Only a reattach with a loaded chat checks storage first; any error other than
        // ChatNotFoundException still resubscribes.
        if (isInjected && chatSubscription != null && chat != null) {
            addDisposable(chatInteractor.loadChat(jid).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    stored -> subscribeToChat(),
                    error -> {
                        if (error instanceof ChatNotFoundException) new PresenterAction(this, chat, 2).run();
                        else subscribeToChat();
                    }));
        } else if (isInjected) {
            subscribeToChat();
        }
    }

    /**
     * Returns the first contact whose jid differs from the user's own; for contacts [own, bob] it
     * maps bob. It returns null for no chat, a group chat, or a list holding only the user.
     */
    public final UiChannelContact findChannelContact() {
        if (chatWithContact != null && !chatWithContact.chat.isGroupChat()) {
            for (Contact contact : chatWithContact.contacts) {
                if (!chatInteractor.getOwnJid().equals(ContactExtensions.getJid(contact))) {
                    return channelContactMapper.map(contact);
                }
            }
        }
        return null;
    }

    /**
     * Shows a loaded chat: header, menu items, and the join button when titleReady says the user
     * is not yet a member of the group chat.
     */
    public final void updateTitle(ChatWithContact chatWithContact) {
        updateChatHeader(chatWithContact);
        updateMenuItems();
        getViewState().showJoinChannelButton(titleReady);
    }

    /** Features decide which menu items show, so a feature change redraws the loaded chat. */
    public final void onFeatureChanged() {
        updateTitle(chatWithContact);
    }

    public final void updateDefaultHeader() {
        getViewState().updateChatIcon(contactItemsMapper.getChatIcon(false, false, false));
        getViewState().updateChatName(context.getString(R.string.label_chat));
        getViewState().showChatTypeMark(false);
    }

    /**
     * Synchronized, so two redraws from different streams cannot interleave their view calls.
     */
    public final synchronized void updateChatHeader(ChatWithContact chatWithContact) {
        CompanySmsGroup companySmsGroup = smsGroup;
        // True only when an SMS group is set and its name is empty.
        boolean isSmsGroupNameEmpty = companySmsGroup != null && TextUtils.isEmpty(companySmsGroup.name);
        if (chatWithContact != null) {
            // The subtitle is set before the branches below, so the one-to-one SMS branch can
            // overwrite it through showSmsChatTitle.
            updateSubtitle(chatWithContact.chat, true);
        }
        if (chatWithContact == null) {
            updateDefaultHeader();
            getViewState().setChatTitleClickListenersEnabled(false);
        } else if (chatWithContact.chat.isGroupChat()) {
            getViewState().updateChatIcon(contactItemsMapper.getChatIcon(true, chatWithContact.chat.isSmsGroup(), isSmsGroupNameEmpty));
            getViewState().updateChatName(getChatTitle());
            getViewState().setChatTitleClickListenersEnabled(true);
            getViewState().showChatTypeMark(false);
            getViewState().setMenuChannelMode(true);
            if (chatWithContact.chat.isSmsGroup()) {
                // Overwrites the name set just above with a phone-formatted title and clears the
                // subtitle.
                updatePhoneChatName();
            }
        } else {
            UiChannelContact findChannelContact = findChannelContact();
            // Falls back to the generic one-to-one icon when there is no counterpart or it has no
            // avatar.
            if (findChannelContact != null && findChannelContact.getAvatarUrl() != null) {
                getViewState().updateChatIcon(findChannelContact.getAvatarUrl());
            } else {
                getViewState().updateChatIcon(contactItemsMapper.getChatIcon(false, false, false));
            }
            // Tapping the title is enabled only when a counterpart contact exists to open.
            getViewState().setChatTitleClickListenersEnabled(findChannelContact != null);
            if (chatWithContact.chat.isSms()) {
                showSmsChatTitle();
            } else {
                getViewState().updateChatName(contactItemsMapper.getDisplayName(findChannelContact));
                getViewState().showChatTypeMark(false);
            }
            getViewState().setMenuChannelMode(false);
        }
        getViewState().invalidateOptionsMenu();
    }

    /**
     * Group chats hide the contact items and show one group item right away. One-to-one chats
     * decide after the contact fetch is mapped through contactsMapper. Mute and pin states are set
     * immediately in both cases; only pinnedAt > 0 counts as pinned.
     */
    public final void updateMenuItems() {
        ChatWithContact chatWithContact = this.chatWithContact;
        if (chatWithContact == null) {
            getViewState().hideChatMenuItems();
        } else {
            Chat chat = chatWithContact.chat;
            if (chat.isGroupChat()) {
                getViewState().showPinMenuItem(false);
                getViewState().showMuteMenuItem(false);
                getViewState().showSearchMenuItem(false);
                getViewState().showContactMenuItems(false, false, false, false, false);
                getViewState().showGroupChatMenuItems(false, true);
            } else {
                // The lookup is asynchronous, so the mute and pin states below reach the view
                // before the one-to-one menu is decided.
                Single fetchChatHistory = chatInteractor.getContactByJid(jid);
                SingleMap mapped = new SingleMap<>(fetchChatHistory, new ContactsMapFunction(contactsMapper, 0));
                Scheduler scheduler = AndroidSchedulers.mainThread();
                Single single = new SingleObserveOn<>(mapped, scheduler);
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                        new ChatWithContactConsumer(this, chatWithContact, 0),
                        new ChatWithContactConsumer(this, chatWithContact, 1));
                single.subscribe(observer);
                addDisposable(observer);
            }
            getViewState().updateMuteChatMenuItem(chat.isMuted);
            getViewState().updatePinChatMenuItem(chat.pinnedAt > 0);
        }
    }

    public final void updateSubtitle(Chat chat, boolean withPresence) {
        // Cancelled even when the new subtitle is connection text, so a late presence update never
        // overwrites it.
        RxExtensions.unsubscribeQuietly(presenceSubscription);
        // Ordinal 1 is connecting, 2 is disconnected; 0 shows the chat's own subtitle
        int ordinal = connectionStatus.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    getViewState().updateChatSubtitle(context.getString(R.string.connect_state_disconnected));
                    return;
                }
                // Any other non-zero ordinal leaves the current subtitle in place.
                return;
            }
            getViewState().updateChatSubtitle(context.getString(R.string.connect_state_connecting));
            return;
        }
        if (chat == null) {
            getViewState().updateChatSubtitle(null);
            return;
        }
        // SMS groups are checked before group chats, so they get the phone-style name instead of a
        // member count.
        if (chat.isSmsGroup()) {
            updatePhoneChatName();
            return;
        }
        if (chat.isSms() && !chat.isGroupChat()) {
            showSmsChatTitle();
            return;
        }
        if (chat.isGroupChat()) {
            ChatMode chatMode = chat.mode;
            // PUBLIC and GROUP_MMS chats get their own plural strings; every other group mode uses
            // the generic member counter.
            int pluralsId = chatMode == ChatMode.PUBLIC ? R.plurals.public_chat_members_counter : chatMode == ChatMode.GROUP_MMS ? R.plurals.group_mms_chat_members_counter : R.plurals.chat_members_counter;
            // Counts only participants the filter keeps; for example, 3 kept gives the quantity
            // string for 3, formatted with 3.
            int count = (int) chat.participants.stream().filter(new ContactFilterPredicate(5)).count();
            getViewState().updateChatSubtitle(context.getResources().getQuantityString(pluralsId, count, Integer.valueOf(count)));
            return;
        }
        if (withPresence) {
            AbstractCollection abstractCollection = chat.restrictions;
            // Null restrictions, or a PRESENCE_NOT_ALLOWED entry, skip presence and fall through
            // to an empty subtitle.
            if (abstractCollection != null && !abstractCollection.contains(Chat.Restrictions.PRESENCE_NOT_ALLOWED)) {
                // Bridged to RxJava 1 in DROP mode, so presence updates that arrive faster than
                // they are consumed are discarded rather than queued.
                rx.Observable p = RxExtensions.toRxJava1Observable(chatTitleInteractor.observePresenceAndDuration(chat.jid).ofType(Presence.class), Emitter.BackpressureMode.DROP).map(new ChatTitleCallback(this, 12));
                Subscription w = p.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ViewConsumer(getViewState(), 1), new ChatTitleAction(this, 9));
                addSubscription(w);
                presenceSubscription = w;
                return;
            }
        }
        getViewState().updateChatSubtitle(TextUtil.EMPTY);
    }

    public final void showSmsChatTitle() {
        // The number comes from the local part of the presenter's jid, not from the contact.
        String phoneNumber = PhoneUtils.formatPhoneNumber(JidUtils.getLocalPart(jid));
        UiChannelContact findChannelContact = findChannelContact();
        // A named counterpart gets its name as title and the number as subtitle; otherwise the
        // number is the title and the subtitle is cleared.
        if (findChannelContact != null && !TextUtil.isEmpty(findChannelContact.getDisplayName())) {
            getViewState().updateChatName(contactItemsMapper.getDisplayName(findChannelContact));
            getViewState().updateChatSubtitle(phoneNumber);
        } else {
            getViewState().updateChatName(phoneNumber);
            getViewState().updateChatSubtitle(null);
        }
        getViewState().updateChatTypeMark(R.string.label_sms);
        getViewState().showChatTypeMark(true);
    }

    /**
     * Pin and search are always shown; mute and the call, details and video items appear only
     * while single-chat messaging is enabled.
     */
    public final void showSingleChatMenu(boolean hasContactDetails, boolean canCall, boolean canVideoCall) {
        boolean isSingleMessagingEnabled = chatFeaturesHelper.isEnabled("features.chat.messaging.single");
        getViewState().showPinMenuItem(true);
        getViewState().showMuteMenuItem(isSingleMessagingEnabled);
        if (isSingleMessagingEnabled) {
            getViewState().showContactMenuItems(canCall, hasContactDetails, canVideoCall, false, false);
        } else {
            getViewState().showContactMenuItems(false, false, false, false, false);
        }
        getViewState().showGroupChatMenuItems(false, false);
        getViewState().showSearchMenuItem(true);
    }

    public final void showGroupMenu(String jid, boolean isContactSaved) {
        boolean isMessagingAllowed = chatFeaturesHelper.isMessagingAllowed();
        getViewState().showPinMenuItem(true);
        getViewState().showMuteMenuItem(isMessagingAllowed);
        if (isMessagingAllowed) {
            // Call is always offered; details only for a saved contact; the fourth flag needs a
            // valid jid and the fifth an unsaved contact.
            getViewState().showContactMenuItems(true, isContactSaved, false, JidUtils.isValid(jid), !isContactSaved);
        } else {
            getViewState().showContactMenuItems(false, false, false, false, false);
        }
        getViewState().showGroupChatMenuItems(false, false);
        getViewState().showSearchMenuItem(true);
    }

    public final void showSearchMode() {
        getViewState().showJoinChannelButton(false);
        getViewState().hideChatMenuItems();
        getViewState().showSearchLayout();
        IChatTitleView viewState = getViewState();
        chatInteractor.clear();
        // Limits search input to 255 characters.
        viewState.addSearchStringLengthFilter(255);
    }

    /**
     * Returns a generic label with no chat loaded and the chat's own title when it is non-empty.
     * Otherwise it joins the names of the contacts kept by the filter through formatNames.
     */
    public final String getChatTitle() {
        if (chatWithContact == null) {
            return context.getString(R.string.label_chat);
        }
        String title = chatWithContact.chat.getTitle();
        if (!TextUtil.isEmpty(title)) {
            return title;
        }
        return UiChatKt.formatNames((Collection) chatWithContact.contacts.stream().filter(new ContactFilterPredicate(4)).map(new ContactNameMapper()).collect(Collectors.toList()));
    }

    public final void subscribeToChat() {
        String jid = this.jid;
        // An invalid jid leaves any existing subscription and loaded chat untouched.
        if (JidUtils.isValid(jid)) {
            RxExtensions.unsubscribeQuietly(chatSubscription);
            chatWithContact = null;
            Observable chatEvents = chatInteractor.observeCachedChatEvents(jid);
            // BUFFER mode queues cached chat events instead of dropping them, unlike the presence
            // stream.
            Emitter.BackpressureMode mode = Emitter.BackpressureMode.BUFFER;
            rx.Observable chatEventsV1 = RxExtensions.toRxJava1Observable(chatEvents, mode);
            // Each cached event is flat-mapped to a Single with no concurrency limit and without
            // delaying errors. It is merged with the live chat stream, subscribed on io and
            // delivered on the main thread.
            Subscription w = rx.Observable.merge(
                    rx.Observable.unsafeCreate(new OnSubscribeFlatMapSingle(chatEventsV1, new ChatTitleCallback(this, 0), false, Integer.MAX_VALUE)),
                    RxExtensions.toRxJava1Observable(chatInteractor.observeChat(jid), mode))
                    .subscribeOn(RxSchedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ChatTitleAction(this, 1), new ChatTitleAction(this, 2));
            addSubscription(w);
            chatSubscription = w;
        }
    }

    public final void subscribeSingle(rx.Single single) {
        // The first callback runs when the Single is subscribed and the second after it
        // terminates, on both success and error.
        rx.Single observed = single.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new SingleCallback(this, 0));
        SingleDoAfterTerminate singleDoAfterTerminate = new SingleDoAfterTerminate<>(observed, new SingleCallback(this, 1));
        addSubscription(rx.Single.create(singleDoAfterTerminate).subscribe(new ChatTitleAction(this, 3), new ChatTitleAction(this, 4)));
    }

    public final void updatePhoneChatName() {
        // Clears the subtitle through the two-argument variant.
        getViewState().updateChatSubtitle(null, false);
        String chatTitle = getChatTitle();
        // Only titles that parse as phone numbers are formatted for the default locale's country
        // and get PHONE_PREFIX if it is missing; other titles are shown unchanged.
        if (PhoneUtils.isPhoneNumber(getChatTitle())) {
            chatTitle = PhoneNumberUtils.formatNumber(getChatTitle(), Locale.getDefault().getCountry());
            String prefix = TextUtil.PHONE_PREFIX;
            if (!chatTitle.startsWith(prefix)) {
                chatTitle = prefix + chatTitle;
            }
        }
        getViewState().updateChatName(chatTitle);
    }
}
