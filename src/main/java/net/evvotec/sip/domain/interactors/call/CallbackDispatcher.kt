/*
 * Adapts many single-method callback and reactive interfaces onto one class, which casts its
 * stored target to the type each callback needs and forwards the call. Methods with one possible
 * handler ignore kind; call(Any?), onConfigureTab and onDurationSet branch on it, and any
 * unmatched value falls to their else branch. A kind and target that do not match therefore fail
 * with ClassCastException when the callback fires, not when the dispatcher is constructed. Several
 * branches bridge RxJava 1 and RxJava 3 types by subscribing one to the other and linking their
 * cancellation. The call-state subscribe pairs a service registration with SubscriptionCanceller,
 * so disposal undoes the registration.
 */
package net.evvotec.sip.domain.interactors.call

import android.app.Activity
import android.view.MenuItem

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.interactors.features.FeatureTogglesInteractor
import net.evvotec.sip.domain.interactors.refreshtoken.RefreshTokensInteractor
import net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher
import net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.model.e911.EmergencyPortalFeatureState
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.component.adapters.callhistory.CallHistoryAdapter
import net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter
import net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelProvisionalContactsAdapter
import net.evvotec.sip.ui.component.widgets.RatingBar
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.dialogs.RatingDialog
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.fragments.channels.ChannelPropertiesFragment
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment
import net.evvotec.sip.ui.fragments.chats.ReactionsAuthorsFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import net.evvotec.sip.ui.fragments.main.MainFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmEditRuleFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmRingSettingsFragment
import net.evvotec.sip.ui.fragments.profile.fmfm.FmFmSettingsFragment
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter
import net.evvotec.sip.utils.ui.RecycleViewScrollAndItemsVisibilityListener

import rx.CompletableEmitter
import rx.Emitter
import rx.SingleEmitter
import rx.functions.Action1
import rx.functions.Func5

/**
 * Shared callback implementation; [kind] selects which handler runs for [target].
 */
class CallbackDispatcher(val target: Any, val kind: Int):
    ObservableOnSubscribe<Any>,
    Func5<Any?, Any?, Any?, Any?, Any?, Any?>,
    Action1<Any?>,
    ActivityResultCallback<Any?>,
    RatingBar.OnRatingChangedListener,
    ChatProvisionalContactsAvatarsAdapter.IDeleteBtnClickListener,
    ChatSearchContactsAdapter.IContactClickListener,
    TabLayoutMediator.TabConfigurationStrategy,
    DialPadFragment.TextChangeListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    DurationPickerDialog.ICallback,
    CompletableOnSubscribe {
    /**
     * Turns the connection state service's callback registration into an Observable whatever kind
     * is. The emitter is wrapped in CallStatesEmitterCallback and then in CallsUpdatedCallback,
     * and that outer callback is what the service holds. Requires target to be a CallsInteractor.
     */
    override fun subscribe(e: ObservableEmitter<Any>) {
        val dispatcher = target as CallsInteractor
        @Suppress("UNCHECKED_CAST")
        val callback = CallStatesEmitterCallback(e as ObservableEmitter<List<CallState>>)
        val serviceCallback = CallsUpdatedCallback(dispatcher, callback)
        // The same serviceCallback instance goes to the canceller below, so disposal unregisters
        // exactly what was registered here.
        dispatcher.connectionStateService.registerCallback(serviceCallback)
        e.setCancellable(SubscriptionCanceller(dispatcher, serviceCallback))
    }
    /**
     * Only RESULT_OK accepts the agreement; a cancelled or any other result code leaves it
     * untouched. The value must be an ActivityResult or the cast throws.
     */
    override fun onActivityResult(value: Any?) {
        val activity = target as MainActivity
        val activityResult = value as ActivityResult
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activity.agreementRepository.acceptAgreement()
        }
    }
    /**
     * Action1 entry where kind picks the branch. Several kinds treat p0 as a Throwable and log it.
     * Kind 3 creates an account from a Token. Kinds 22–25 bridge an RxJava 3 source into an RxJava
     * 1 emitter, and kinds 26–28 push an error into an RxJava 3 emitter. Any other kind forwards a
     * visibility state.
     */
    override fun call(p0: Any?) {
        when (kind) {
            2 -> {
                val callbackDispatcher = target as FeatureTogglesInteractor
                val throwable = p0 as Throwable
                callbackDispatcher.logger.value.exception(throwable, null)
            }
            3 -> {
                val callbackDispatcher = target as IAccountRepository
                val token = p0 as Token
                callbackDispatcher.createAccount(token)
            }
            4 -> {
                val callbackDispatcher = target as RefreshTokensInteractor
                val throwable = p0 as Throwable
                callbackDispatcher.logger.exception(throwable, null)
            }
            5 -> {
                val callbackDispatcher = target as SoftphoneDispatcher
                val throwable = p0 as Throwable
                callbackDispatcher.logger.exception(throwable, null)
            }
            6 -> {
                val callbackDispatcher = target as SyncAdapterInteractor
                val throwable = p0 as Throwable
                val analyticsHelper = callbackDispatcher.syncAnalyticsHelper
                // Records the contacts sync outcome on the analytics helper first, then logs a
                // fixed error message.
                analyticsHelper.logSyncResult(analyticsHelper.contactsSync, true)
                callbackDispatcher.logger.error("Contacts sync failed.", null)
            }
            8 -> {
                val callbackDispatcher = target as CallHistoryAdapter
                val throwable = p0 as Throwable
                callbackDispatcher.logger.exception(throwable, null)
            }
            9 -> {
                val callbackDispatcher = target as SmsChannelProvisionalContactsAdapter
                val throwable = p0 as Throwable
                callbackDispatcher.logger.value.exception(throwable, null)
            }
            20 -> {
                val callbackDispatcher = target as FoundChannelsPresenter
                val throwable = p0 as Throwable
                // Delegates to the presenter's static onSearchFailed, passing the presenter
                // instance explicitly.
                FoundChannelsPresenter.onSearchFailed(callbackDispatcher, throwable)
            }
            22 -> {
                val callbackDispatcher = target as Completable
                val emitter = p0 as CompletableEmitter
                // Kind 22 subscribes the RxJava 3 Completable and relays its completion or error
                // to the RxJava 1 emitter.
                val disposable = callbackDispatcher.subscribe({ emitter.onCompleted() }, { emitter.onError(it) })
                // Cancelling on the RxJava 1 side disposes the RxJava 3 subscription, so the
                // upstream stops together with its consumer.
                emitter.setCancellation { disposable.dispose() }
            }
            23 -> {
                val callbackDispatcher = target as Flowable<Any>
                val emitter = p0 as Emitter<Any?>
                // Same bridge for a Flowable: every item, then the error or completion, is relayed
                // in order. Subscribing with lambdas requests unbounded items, so no backpressure
                // reaches the Flowable from this emitter.
                val disposable = callbackDispatcher.subscribe({ emitter.onNext(it) }, { emitter.onError(it) }, { emitter.onCompleted() })
                emitter.setCancellation { disposable.dispose() }
            }
            24 -> {
                val callbackDispatcher = target as Single<Any>
                val emitter = p0 as SingleEmitter<Any?>
                // For a Single, success maps to onSuccess and failure to onError; there is no
                // separate completion signal.
                val disposable = callbackDispatcher.subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
                emitter.setCancellation { disposable.dispose() }
            }
            25 -> {
                val callbackDispatcher = target as Observable<Any>
                val emitter = p0 as Emitter<Any?>
                // Observable bridge with the same shape as kind 23, relaying items, error and
                // completion.
                val disposable = callbackDispatcher.subscribe({ emitter.onNext(it) }, { emitter.onError(it) }, { emitter.onCompleted() })
                emitter.setCancellation { disposable.dispose() }
            }
            26 -> {
                val callbackDispatcher = target as ObservableEmitter<*>
                val throwable = p0 as Throwable
                // Kinds 26–28 end an RxJava 3 emitter with the given error. The star projection is
                // enough because only the error path is used.
                callbackDispatcher.onError(throwable)
            }
            27 -> {
                val callbackDispatcher = target as FlowableEmitter<*>
                val throwable = p0 as Throwable
                callbackDispatcher.onError(throwable)
            }
            28 -> {
                val callbackDispatcher = target as io.reactivex.rxjava3.core.SingleEmitter<*>
                val throwable = p0 as Throwable
                callbackDispatcher.onError(throwable)
            }
            else -> {
                // Every kind not matched above lands here, so the target must be the scroll
                // listener. The visible state is passed straight to its itemsVisibilityCallback.
                val listener = target as RecycleViewScrollAndItemsVisibilityListener
                val visibleState = p0 as RecycleViewScrollAndItemsVisibilityListener.VisibleState
                listener.itemsVisibilityCallback.invoke(visibleState)
            }
        }
    }
    override fun onContactClick(contactJid: String) {
        val newMessageFragment = target as NewMessageFragment
        // The clicked contact's JID goes unchanged to the fragment's presenter.
        newMessageFragment.newMessagePresenter.onContactClick(contactJid)
    }
    /**
     * The target must itself be a five-argument function returning EmergencyPortalFeatureState.
     * The arguments pass through untyped and unchanged, so their types are checked only inside
     * that function.
     */
    override fun call(p0: Any?, p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        val function = target as (Any?, Any?, Any?, Any?, Any?) -> EmergencyPortalFeatureState
        return function(p0, p1, p2, p3, p4)
    }
    override fun onRatingChanged(rating: Int) {
        val dialog = target as RatingDialog
        // Sending is enabled only for a positive rating: 3 enables the button, while 0 disables
        // it.
        dialog.requireBinding().sendButton.isEnabled = rating > 0
    }
    override fun onPropertyTextChanged(text: String) {
        val channelPropertiesFragment = target as ChannelPropertiesFragment
        ChannelPropertiesFragment.onSearchTextChanged(channelPropertiesFragment, text)
    }
    /**
     * Returns the fragment's result, which BottomNavigationView uses to decide whether to show the
     * item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val mainFragment = target as MainFragment
        return mainFragment.handleNavigationItemSelected(item)
    }
    override fun onNumberChanged(number: String) {
        val dialPadSearchFragment = target as DialPadSearchFragment
        // Each dial pad change replaces the presenter's search query with the full current number.
        dialPadSearchFragment.presenter.setSearchQuery(number)
    }
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Kind 13 configures tabs of the channel search fragment; any other kind assumes the
        // reactions authors fragment.
        when (kind) {
            13 -> {
                val searchOverChannelsFragment = target as SearchOverChannelsFragment
                SearchOverChannelsFragment.configureTab(searchOverChannelsFragment, tab, position)
            }
            else -> {
                val reactionsAuthorsFragment = target as ReactionsAuthorsFragment
                ReactionsAuthorsFragment.setupTab(reactionsAuthorsFragment, tab, position)
            }
        }
    }
    /**
     * Reverse bridge: an RxJava 1 Completable target relays its completion or error into an RxJava
     * 3 emitter.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.CompletableEmitter) {
        val completable = target as rx.Completable
        val subscription = completable.subscribe({ emitter.onComplete() }, { emitter.onError(it) })
        // Disposing the RxJava 3 side unsubscribes the RxJava 1 subscription.
        emitter.setCancellable { subscription.unsubscribe() }
    }
    override fun onDurationSet(minutes: Int) {
        // Kind 17 updates an edit rule's ring duration, 18 sets the ring settings choice, and any
        // other kind saves the forward timeout. In every case the minutes are widened to Long.
        when (kind) {
            17 -> {
                val fmFmEditRuleFragment = target as FmFmEditRuleFragment
                fmFmEditRuleFragment.presenter.updateRingDuration(minutes.toLong())
            }
            18 -> {
                val fmFmRingSettingsFragment = target as FmFmRingSettingsFragment
                fmFmRingSettingsFragment.presenter.onRingDurationChosen(minutes.toLong())
            }
            else -> {
                val fmFmSettingsFragment = target as FmFmSettingsFragment
                fmFmSettingsFragment.presenter.saveForwardTimeout(minutes.toLong())
            }
        }
    }
}
