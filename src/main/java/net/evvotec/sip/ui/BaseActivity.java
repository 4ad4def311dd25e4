/*
 * Common parent activity. It hosts fragments in one container, pulls user-scoped collaborators
 * from the session, and acts as the view for the call-through and connection presenters. onCreate
 * injects dependencies before super.onCreate creates the presenters. onStart subscribes to four
 * interactor streams and registers the dialog receiver, and onStop releases both. onResume
 * registers the registration receiver and fragment callbacks, which onPause removes, and starts
 * connection services in the foreground. When the app reports background, onStop tears those
 * services down. Back presses, dialog buttons and activity results that this activity does not
 * handle itself are passed on to the hosted fragments.
 */
package net.evvotec.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.daldevo.uanalytics.ParamNames;
import com.daldevo.uanalytics.ParamValues;
import com.necam.mobileuc.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.broadcast.DialogsToShowBroadcastReceiver;
import net.evvotec.sip.broadcast.RegistrationBroadcastReceiver;
import net.evvotec.sip.data.datasource.storages.DialogsToShowStorage;
import net.evvotec.sip.data.datasource.storages.ICallingNetworkStorage;
import net.evvotec.sip.data.datasource.storages.IGlobalStorage;
import net.evvotec.sip.data.datasource.xmpp.gateways.GatewayDispatchAction;
import net.evvotec.sip.di.application.user.HasUserComponent;
import net.evvotec.sip.di.application.user.UserComponent;
import net.evvotec.sip.di.application.user.UserSessionManager;
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper;
import net.evvotec.sip.domain.interactors.base.IBaseActivityInteractor;
import net.evvotec.sip.domain.interactors.call.ISoftphoneController;
import net.evvotec.sip.domain.interactors.main.ICacheCleaner;
import net.evvotec.sip.domain.interactors.main.FieldExtractor;
import net.evvotec.sip.domain.model.logout.LogoutReason;
import net.evvotec.sip.domain.model.sip.SipIpVersion;
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason;
import net.evvotec.sip.domain.model.voicemail.Voicemail;
import net.evvotec.sip.domain.repository.app.IAppStateRepository;
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository;
import net.evvotec.sip.ui.component.widgets.SnackBarHelper;
import net.evvotec.sip.ui.dialogs.DialogCallback;
import net.evvotec.sip.ui.dialogs.DismissCallback;
import net.evvotec.sip.ui.dialogs.DurationPickerDialog;
import net.evvotec.sip.ui.dialogs.MessageDialog;
import net.evvotec.sip.ui.dialogs.PermissionRationaleDialogFactory;
import net.evvotec.sip.ui.dialogs.RatingDialog;
import net.evvotec.sip.ui.fragments.BaseComposeFragment;
import net.evvotec.sip.ui.fragments.BaseFragment;
import net.evvotec.sip.ui.model.RatingDialogToShow;
import net.evvotec.sip.ui.mvp.presenters.CallThroughPresenter;
import net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter;
import net.evvotec.sip.ui.mvp.views.ICallThroughView;
import net.evvotec.sip.ui.mvp.views.IIpsConnectionView;
import net.evvotec.sip.ui.mvp.views.IVoicemailView;
import net.evvotec.sip.ui.service.messaging.IMessagingDispatcher;
import net.evvotec.sip.ui.service.messaging.IMessagingDispatcherManager;
import net.evvotec.sip.utils.ILogoutHelper;
import net.evvotec.sip.utils.IntentUtils;
import net.evvotec.sip.utils.extensions.AndroidExtensionsKt;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.permissions.PermissionsManager;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sip.utils.theme.UiModeUtilsKt;
import net.evvotec.sip.utils.ui.ActivityExtKt;
import net.evvotec.sip.utils.ui.AnimationUtil;
import net.evvotec.sip.utils.ui.DialogUtils;
import net.evvotec.sipdata.utils.PermissionActivity;
import net.evvotec.sipdata.utils.TextUtil;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.phone.PhoneUtils;

public abstract class BaseActivity extends MvpAppCompatActivity implements RegistrationBroadcastReceiver.IRegistrationListener, PermissionActivity, DialogCallback, DismissCallback, HasUserComponent, IIpsConnectionView, DialogsToShowBroadcastReceiver.DialogsToShowListener, ICallThroughView, ICallingFeatureProvider {
    /**
     * Final, and set to 0 by the static initializer.
     */
    public static final int defaultFlags;
    /**
     * Options for the next launch only: startActivity and startActivityForResult pass them on and
     * then reset this to null.
     */
    public Bundle activityOptions;
    public IAppStateRepository appStateRepository;
    public IBaseActivityInteractor baseActivityInteractor;
    public ICacheCleaner cacheCleaner;
    public ISoftphoneController softphoneController;
    /**
     * Last dialog shown by createDialog. Any dismissal callback clears it, whichever dialog sent
     * it.
     */
    public DialogFragment currentDialogFragment;
    public FeatureFlagsCallback featureFlagsCallback;
    public IGlobalStorage globalStorage;
    /**
     * Set by showCallThroughProgressBar and cleared by dismissCallThroughProgressBar.
     */
    public Dialog mCallThroughProgressDialog;
    /**
     * Assigned by the presenter binder's bind during super.onCreate, not by injection.
     */
    public CallThroughPresenter mCallThroughPresenter;
    /**
     * Both flags start as FALSE and are unboxed by isCallingEnabled and isFeatureAvailable, so
     * they must stay non-null.
     */
    public Boolean callThroughActive = Boolean.FALSE;
    public Boolean mCallingFeatureEnabled = Boolean.FALSE;
    public PermissionsManager permissionsManager;
    public UserSessionManager userSessionManager;
    /**
     * Used only in runIfAvailable, where it decides between a call-through request and running the
     * caller's action directly.
     */
    public ICallingNetworkStorage callThroughNetworkStorage;
    public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.Common.INSTANCE);
    /**
     * Registered in onResume unless logout is pending, and unregistered in onPause.
     */
    public final RegistrationBroadcastReceiver registrationReceiver = new RegistrationBroadcastReceiver();
    /**
     * Calls back into this activity. It is registered in onStart and unregistered in onStop.
     */
    public final DialogsToShowBroadcastReceiver dialogsToShowReceiver = new DialogsToShowBroadcastReceiver(this);
    /**
     * startConnectionServices schedules a start only while this is null or disposed. onStop
     * disposes it when the app reports background.
     */
    public CallbackCompletableObserver connectionServicesObserver;
    /**
     * These four handles are created in onStart only when null or disposed, and all four are
     * disposed in onStop, so each start–stop cycle subscribes once.
     */
    public LambdaObserver registrationStateObserver;
    public ConsumerSingleObserver initialStateObserver;
    public LambdaObserver secondaryStateObserver;
    public LambdaObserver tertiaryStateObserver;
    public IMessagingDispatcherManager messagingDispatcherManager;
    public IpsConnectionPresenter mIpsConnectionPresenter;
    public DialogsToShowStorage dialogsToShowStorage;
    /**
     * Supplies the number that onRequestSuccess dials.
     */
    public ICallingNetworkStorage callingNetworkStorage;
    public AnalyticsParametersStorageHelper analyticsParametersStorageHelper;
    public IAppConfigRepository appConfigRepository;
    public ILogoutHelper logoutHelper;
    /**
     * Non-null only between onResume and onPause. onResume creates a new instance each time.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = null;

    static {
        defaultFlags = 0;
    }

    public interface FeatureFlagsCallback {
        void onFeatureFlagChanged(boolean isEnabled);
    }

    @Override
    public final boolean isCallingEnabled() {
        return this.callThroughActive.booleanValue();
    }

    @Override
    public final boolean isFeatureAvailable() {
        return this.mCallingFeatureEnabled.booleanValue();
    }

    /**
     * Returns without doing anything when a non-null tag already names an added fragment. A null tag
     * never takes this early return.
     */
    public final void replaceFragment(Fragment fragment, String tag, boolean addToBackStack, HashMap<View, String> map) {
        // The early return needs a non-null tag that the manager already finds. commit() is
        // asynchronous, so a duplicate call made before the first transaction has run is not
        // caught here.
        if ((tag == null || getSupportFragmentManager().findFragmentByTag(tag) == null) ? false : true) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // The transition is set up only for back-stack navigation, and only when a fragment
            // already occupies the container. AnimationUtil gets the outgoing and the incoming
            // fragment before the replace is recorded.
            Fragment previousFragment = getSupportFragmentManager().findFragmentById(getContainerId());
            if (previousFragment != null) {
                AnimationUtil.applyTransition(this, previousFragment, fragment);
            }
        }
        if (tag != null) {
            transaction.replace(getContainerId(), fragment, tag);
        } else {
            transaction.replace(getContainerId(), fragment, null);
        }
        if (addToBackStack) {
            // The back-stack entry takes the tag as its name, and the tag may be null.
            transaction.addToBackStack(tag);
        }
        // Each entry's view must have a unique transition name, or the transaction throws.
        if (map != null) {
            for (Map.Entry<View, String> entry : map.entrySet()) {
                transaction.addSharedElement(entry.getKey(), entry.getValue());
            }
        }
        // commit() only schedules the transaction. It throws IllegalStateException if called after
        // the activity's state has been saved.
        transaction.commit();
    }

    /**
     * Returns without doing anything when a fragment with this tag is already added.
     */
    public final void addFragment(BaseFragment baseFragment, String tag) {
        // The fragment is added on top of whatever the container holds, with no back-stack entry,
        // so a back press does not remove it.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(getContainerId(), baseFragment, tag);
        transaction.commit();
    }

    public final Fragment getCurrentFragment() {
        // With fragments stacked by addFragment, findFragmentById returns the most recently added
        // one in the container.
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    /**
     * Every fragment operation in this class uses this id. Subclasses may override it; the default
     * is the window's content view.
     */
    public int getContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onCreate(Bundle bundle) {
        String message = "[" + getActivityTag() + ".onCreate(), " + AndroidExtensionsKt.toLogString(getIntent());
        Logger logger = this.logger;
        logger.log(message, null);
        logger.log("[" + getActivityTag() + ".onCreate uiMode(), = " + UiModeUtilsKt.uiModeName(getTheme()) + "]", AppFeature.Theme.INSTANCE);
        // A screen launched for a result starts with RESULT_CANCELED (0). It becomes RESULT_OK
        // only when a chained activity returns one through onActivityResult.
        if (getCallingActivity() != null) {
            setResult(0);
        }
        // Injection must come before super.onCreate: that call creates the presenters, and their
        // factories call getUserComponent, which needs userSessionManager and logoutHelper.
        setupUserSessionManager();
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        String message = "[" + getActivityTag() + ".onStart()]";
        Logger logger = this.logger;
        logger.log(message, null);
        super.onStart();
        // Paired with clearActivity in onStop, which runs only when the app reports background.
        this.logoutHelper.setActivity(this);
        Action emptyAction = Functions.EMPTY_ACTION;
        // Every subscription also needs baseActivityInteractor, which stays null when no user
        // component existed at setup. This stream runs on the io scheduler; values go to consumer
        // 0 and errors to consumer 1 on the main thread.
        if (RxExtensions.isDisposedOrNull(this.registrationStateObserver) && this.baseActivityInteractor != null) {
            Observable observable = this.baseActivityInteractor.observeCallsToExternalNumbers().subscribeOn(Rx3Schedulers.ioScheduler()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new BaseActivityConsumer(this, 0), new BaseActivityConsumer(this, 1), emptyAction, Functions.emptyConsumer());
            observable.subscribe(observer);
            this.registrationStateObserver = observer;
        }
        if (RxExtensions.isDisposedOrNull(this.initialStateObserver) && this.baseActivityInteractor != null) {
            // One-shot Single, subscribed on io and observed on main. Success goes to consumer 2
            // and error to consumer 3.
            SingleDefer defer = this.baseActivityInteractor.isCallThroughEnabled();
            SingleSubscribeOn subscribeOn = new SingleSubscribeOn<>(defer, Rx3Schedulers.ioScheduler());
            Single single = new SingleObserveOn<>(subscribeOn, AndroidSchedulers.mainThread());
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new BaseActivityConsumer(this, 2), new BaseActivityConsumer(this, 3));
            single.subscribe(observer);
            this.initialStateObserver = observer;
        }
        if (RxExtensions.isDisposedOrNull(this.secondaryStateObserver) && this.baseActivityInteractor != null) {
            // No subscribeOn is applied, so the subscription is made on the calling main thread.
            // Values go to consumer 4 and errors to consumer 5.
            Observable observable = this.baseActivityInteractor.observeEmergencyCalling().observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new BaseActivityConsumer(this, 4), new BaseActivityConsumer(this, 5), emptyAction, Functions.emptyConsumer());
            observable.subscribe(observer);
            this.secondaryStateObserver = observer;
        }
        if (RxExtensions.isDisposedOrNull(this.tertiaryStateObserver) && this.baseActivityInteractor != null) {
            // Values are discarded by the empty consumer, and only errors reach consumer 6. No
            // scheduler is applied to this stream.
            Observable observable = this.baseActivityInteractor.observeNetworkState();
            LambdaObserver observer = new LambdaObserver<>(Functions.emptyConsumer(), new BaseActivityConsumer(this, 6), emptyAction, Functions.emptyConsumer());
            observable.subscribe(observer);
            this.tertiaryStateObserver = observer;
        }
        DialogsToShowBroadcastReceiver dialogsToShowBroadcastReceiver = this.dialogsToShowReceiver;
        // The receiver listens only for this action, and onStop unregisters it.
        dialogsToShowBroadcastReceiver.register(this, "net.evvotec.sip.broadcast.action_need_to_show_dialog");
    }

    /** A rating request that the call screen heard as its call ended: the next screen to resume shows it. */
    static boolean isRatingDialogPending;

    /** Asks for the rating of the calls that just ended, unless that dialog is already shown. */
    @Override
    public void onNeedToShowDialog() {
        // The tag lookup keeps at most one RatingDialog shown, even when the broadcast and the
        // pending flag both ask for it.
        if (getSupportFragmentManager().findFragmentByTag("RatingDialog") == null) {
            new RatingDialog().show(getSupportFragmentManager(), "RatingDialog");
        }
    }

    @Override
    public void onPause() {
        String message = "[" + getActivityTag() + ".onPause()]";
        Logger logger = this.logger;
        logger.log(message, null);
        super.onPause();
        if (this.fragmentLifecycleCallbacks != null) {
            // Unregistered and nulled here so that the next onResume registers exactly one fresh
            // instance.
            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentLifecycleCallbacks);
            this.fragmentLifecycleCallbacks = null;
        }
        RegistrationBroadcastReceiver registrationBroadcastReceiver = this.registrationReceiver;
        registrationBroadcastReceiver.unregister(this);
        // unregister detaches the receiver; removing this activity from listeners separately stops
        // callbacks from reaching a paused screen.
        registrationBroadcastReceiver.listeners.remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super handles the framework side first, then permissionsManager gets the same arguments.
        this.permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        String message = "[" + getActivityTag() + ".onResume()]";
        Logger logger = this.logger;
        logger.log(message, null);
        super.onResume();
        // The first screen to resume consumes the pending request. While logout is requested, only
        // MainActivity does; any other screen leaves the flag set and finishes below.
        if (isRatingDialogPending && (!CallScapeApp.isLogoutRequested || this instanceof MainActivity)) {
            isRatingDialogPending = false;
            onNeedToShowDialog();
        }
        this.fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);
                // Only on API 24 and above. Fragments implementing IMessagingDispatcher are
                // attached with the context they receive.
                if (Build.VERSION.SDK_INT >= 24 && (f instanceof IMessagingDispatcher)) {
                    BaseActivity.this.messagingDispatcherManager.attach(context, (IMessagingDispatcher) f);
                }
            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                super.onFragmentDetached(fm, f);
                if (Build.VERSION.SDK_INT >= 24 && (f instanceof IMessagingDispatcher)) {
                    // On detach the manager is cleared with argument 1 rather than given the
                    // detached fragment.
                    BaseActivity.this.messagingDispatcherManager.clear(1);
                }
            }
        };
        // Passing false limits the callbacks to this manager's direct fragments; child fragment
        // managers are not watched.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(this.fragmentLifecycleCallbacks, false);
        // While logout is pending, the receiver is not registered and services are not started,
        // and every screen except MainActivity finishes.
        if (!CallScapeApp.isLogoutRequested) {
            RegistrationBroadcastReceiver registrationBroadcastReceiver = this.registrationReceiver;
            registrationBroadcastReceiver.register(this, this);
            if (this.appStateRepository.isInForeground()) {
                // Runs only when the repository reports foreground. Repeat calls while a start is
                // pending are ignored inside startConnectionServices.
                startConnectionServices();
            }
        } else if (!(this instanceof MainActivity)) {
            finish();
        }
        // This check runs after the logout branch, so it also runs on a screen that has just
        // called finish(). canShow decides whether the dialog appears.
        RatingDialogToShow ratingDialogToShow = this.dialogsToShowStorage.getRatingDialogToShow();
        if (ratingDialogToShow == null || !ratingDialogToShow.canShow(this)) {
            return;
        }
        ratingDialogToShow.show(this);
    }

    @Override
    public void onStop() {
        String message = "[" + getActivityTag() + ".onStop()]";
        Logger logger = this.logger;
        logger.log(message, null);
        super.onStop();
        // Service teardown runs only when appStateRepository reports background. Otherwise this
        // method releases only this activity's receiver and subscriptions.
        if (this.appStateRepository.isInBackground()) {
            // The pending delayed start is disposed first, so it cannot fire after the teardown.
            RxExtensions.disposeQuietly(this.connectionServicesObserver);
            boolean shouldStop = shouldStopConnectionServices();
            logger.log("[" + getActivityTag() + ": shouldDisconnectSoftphone:" + shouldStop + "]", null);
            // Only the softphone disconnect depends on shouldStopConnectionServices. The messaging
            // service stops and the started flag clears in every background stop.
            if (shouldStop) {
                logger.log("[" + getActivityTag() + ": Stop SoftphoneService]", null);
                this.softphoneController.disconnect();
            }
            logger.log("[" + getActivityTag() + ".stopConnectionServices(), Stop MessagingService]", null);
            this.messagingDispatcherManager.stopMessagingService();
            this.globalStorage.setConnectionServicesStarted(false);
            ICacheCleaner iCacheCleaner = this.cacheCleaner;
            // cacheCleaner stays null when setupUserSessionManager found no user component.
            if (iCacheCleaner != null) {
                iCacheCleaner.clean();
            }
            this.logoutHelper.clearActivity();
        }
        this.dialogsToShowReceiver.unregister(this);
        RxExtensions.disposeQuietly(this.registrationStateObserver);
        RxExtensions.disposeQuietly(this.initialStateObserver);
        RxExtensions.disposeQuietly(this.secondaryStateObserver);
        RxExtensions.disposeQuietly(this.tertiaryStateObserver);
    }

    @Override
    public final void startActivity(Intent intent) {
        // When started for a result, chain the next activity so its result can be passed back
        if (getCallingActivity() != null) {
            // Request code 100 is the one onActivityResult forwards to the caller. The options are
            // applied and cleared by the override below.
            startActivityForResult(intent, 100);
        } else {
            // The options are used for this launch only and then cleared.
            super.startActivity(intent, this.activityOptions);
            this.activityOptions = null;
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        // Every result launch, including the chained one above, carries the pending options and
        // clears them.
        super.startActivityForResult(intent, requestCode, this.activityOptions);
        this.activityOptions = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String message = "[" + getActivityTag() + ".onNewIntent(), " + AndroidExtensionsKt.toLogString(intent) + "]";
        this.logger.log(message, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK (-1) under request code 100 is forwarded to the caller and this activity
        // finishes. Every other result goes to each non-null fragment of the fragment manager.
        if (resultCode == -1 && requestCode == 100) {
            setResult(resultCode, intent);
            finish();
        } else {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.logger.log("[" + getActivityTag() + ".onBackPressed()]", null);
        Fragment currentFragment = getCurrentFragment();
        // BaseFragment is asked first, then BaseComposeFragment. A true return consumes the press;
        // otherwise the default handling runs, which pops the back stack or finishes.
        if (currentFragment != null) {
            if (currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).onBackPressed()) {
                return;
            }
            if (currentFragment instanceof BaseComposeFragment && ((BaseComposeFragment) currentFragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.logger.log("[" + getActivityTag() + ".onMultiWindowModeChanged(), isEnabled, = " + isInMultiWindowMode + "]", null);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public final void setAppTitleShown(boolean shown) {
        View appTitle = findViewById(R.id.toolbar_image_title);
        if (appTitle != null) {
            // 0 is View.VISIBLE and 8 is View.GONE. A layout without this view is left as is.
            appTitle.setVisibility(shown ? 0 : 8);
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        // The presenter is dereferenced here, so subclasses must call setContentView after
        // super.onCreate has bound it. setSupportActionBar also notifies the presenter, so a
        // layout with a toolbar reports the current fragment twice.
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            this.mIpsConnectionPresenter.onFragmentChanged(getCurrentFragment());
        }
    }

    @Override
    public final void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Lets the presenter refresh the toolbar for the fragment currently in the container.
        this.mIpsConnectionPresenter.onFragmentChanged(getCurrentFragment());
    }

    @Override
    public final void setConnectingTitleShown(boolean shown) {
        View view = findViewById(R.id.ips_connect_indication);
        if (view != null) {
            view.setVisibility(shown ? 0 : 8);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so both overloads
        // update the presenter.
        setTitle(getString(titleId));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        IpsConnectionPresenter ipsConnectionPresenter = this.mIpsConnectionPresenter;
        Fragment currentFragment = getCurrentFragment();
        // The title is stored on the presenter before onFragmentChanged and updateTitle, so the
        // presenter renders the new text for the current fragment.
        ipsConnectionPresenter.title = charSequence;
        ipsConnectionPresenter.onFragmentChanged(currentFragment);
        ipsConnectionPresenter.updateTitle();
    }

    @Override
    public void setTitleShown(boolean shown, CharSequence charSequence) {
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        // The custom TextView and the action bar's own title follow the same flag; either may be
        // absent from the layout.
        if (textView != null) {
            textView.setText(charSequence);
            textView.setVisibility(shown ? 0 : 8);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(shown);
        }
    }

    @Override
    public final void onRegistrationStarted() {
        // The registration listener callbacks only log; none of them changes state.
        this.logger.log("[" + getActivityTag() + ".onRegistrationStarted()]", null);
    }

    @Override
    public final void onRegistered(SipIpVersion sipIpVersion) {
        this.logger.log("[" + getActivityTag() + ".onRegistered()]", null);
    }

    @Override
    public final void onRegistrationFailed(Throwable th) {
        this.logger.logError(th, "[" + getActivityTag() + ".onRegistrationFailed(), Registration Failed]", null);
    }

    @Override
    public final void onUnregistrationFailed(UnregistrationFailureReason unregistrationFailureReason) {
        this.logger.log("[" + getActivityTag() + ".onUnregistrationFailed()]", null);
    }

    @Override
    public final void onUnregistered() {
        this.logger.log("[" + getActivityTag() + ".onUnregistered()]", null);
    }

    @Override
    public final void onRequestSuccess() {
        this.logger.log("[" + getActivityTag() + ".onRequestSuccess()]", null);
        // Dials the number held by callingNetworkStorage. The destination number is not used here.
        IntentUtils.dialPhoneNumber(this, this.callingNetworkStorage.getCallingNetwork());
    }

    @Override
    public final void onRetryRequest(String destinationNumber) {
        this.logger.log("[" + getActivityTag() + ".onRetryRequest()]", null);
        // The snackbar's retry repeats the call to destinationNumber. It is anchored to the window's
        // content view.
        DestinationCallClickListener destinationCallClickListener = new DestinationCallClickListener(this, destinationNumber);
        SnackBarHelper snackBarHelper = new SnackBarHelper(getString(R.string.sip_info_call_failed), 0);
        snackBarHelper.setActionTextRes(R.string.label_retry);
        snackBarHelper.setActionListener(destinationCallClickListener);
        snackBarHelper.show(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public final void showCallThroughProgressBar() {
        // Kept so that dismissCallThroughProgressBar can close this dialog later.
        this.mCallThroughProgressDialog = AndroidExtensionsKt.showProgressDialog(this, R.string.sip_info_establishing_mobile_call, false, null);
    }

    @Override
    public final void dismissCallThroughProgressBar() {
        String message = "[" + getActivityTag() + ".dismissCallThroughProgressBar()]";
        Logger logger = this.logger;
        logger.log(message, null);
        Dialog dialog = this.mCallThroughProgressDialog;
        // The dismiss is skipped when the activity is finishing or destroyed, or when the dialog
        // is missing or hidden. The field is cleared in every case.
        if (!isFinishing() && !isDestroyed() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.mCallThroughProgressDialog = null;
    }

    @Override
    public final void showPermissionRationale() {
        // ActivityExtKt decides whether the dialog from this factory actually needs showing.
        ActivityExtKt.showDialogIfNeeded(this, new PermissionRationaleDialogFactory(this, 1));
    }

    @Override
    public final PermissionsManager getPermissionsManager() {
        return this.permissionsManager;
    }

    /**
     * When a carrier switch is available, a call-through to phoneNumber is requested and action does
     * not run. Otherwise action runs. The analytics type is recorded first. Any Throwable,
     * including one from action, is logged and swallowed.
     */
    @Override
    public final void runIfAvailable(Action action, String phoneNumber) {
        try {
            if (this.callThroughNetworkStorage.isCarrierSwitchAvailable()) {
                AnalyticsParametersStorageHelper analyticsParametersStorageHelper = this.analyticsParametersStorageHelper;
                analyticsParametersStorageHelper.getParametersStorage().setParameter(ParamNames.TYPE, ParamValues.CALL_THROUGH);
                this.mCallThroughPresenter.sendRequest(phoneNumber);
            } else {
                AnalyticsParametersStorageHelper analyticsParametersStorageHelper2 = this.analyticsParametersStorageHelper;
                analyticsParametersStorageHelper2.getParametersStorage().setParameter(ParamNames.TYPE, ParamValues.SIMPLE);
                // The action runs inside the try, so its failures are logged rather than passed to
                // the caller.
                action.run();
            }
        } catch (Throwable th) {
            this.logger.logError(th, null);
        }
    }

    @Override
    public void onDialogDismissed(Bundle bundle, String dialogTag) {
        // Any dismissal clears the tracked dialog, whichever dialog it was.
        this.currentDialogFragment = null;
    }

    @Override
    public boolean onDismiss(DialogFragment dialogFragment, int dialogId) {
        this.currentDialogFragment = null;
        // Returns false in every case, after clearing the tracked dialog.
        return false;
    }

    @Override
    public boolean onNegativeButton(DialogFragment dialogFragment, int dialogId) {
        // Dialog 107 is handled here: negative finishes this activity and those below it in the
        // task with the same affinity. Other ids go to hosted BaseFragments in the manager's list
        // order, and the first one to return true wins.
        if (dialogId == 107) {
            finishAffinity();
            return true;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((fragment instanceof BaseFragment) && ((BaseFragment) fragment).onNegativeButton(dialogFragment, dialogId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onPositiveButton(DialogFragment dialogFragment, int dialogId) {
        // For dialog 107, positive opens this app's system settings screen. Other ids are routed
        // through the fragments as for the negative button.
        if (dialogId == 107) {
            IntentUtils.openAppSettings(this);
            return true;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((fragment instanceof BaseFragment) && ((BaseFragment) fragment).onPositiveButton(dialogFragment, dialogId)) {
                return true;
            }
        }
        return false;
    }

    public final void setupUserSessionManager() {
        this.logger.log("[" + getActivityTag() + ".setupUserSessionManager()]", null);
        // Injects only once, while userSessionManager is still null.
        if (this.userSessionManager == null) {
            CallScapeApp.appComponent.inject(this);
        }
        // Each call refreshes the three user-scoped collaborators. When there is no user
        // component, the previous values stay, including null ones.
        UserComponent userComponent = this.userSessionManager.getUserComponent();
        if (userComponent != null) {
            this.cacheCleaner = userComponent.getCacheCleaner();
            this.baseActivityInteractor = userComponent.getBaseActivityInteractor();
            this.softphoneController = userComponent.getSoftphoneController();
        }
    }

    public final void startConnectionServices() {
        this.logger.log("[" + getActivityTag() + ".startConnectionServices()]", null);
        if (RxExtensions.isDisposedOrNull(this.connectionServicesObserver)) {
            // Waits 100 ms on the computation scheduler, then continues on the main thread.
            // Completion runs GatewayDispatchAction(this, 11) and errors go to consumer 7.
            Completable timer = Completable.timer(100L, TimeUnit.MILLISECONDS, Rx3Schedulers.computationScheduler());
            Completable delayedStart = new CompletableObserveOn(timer, AndroidSchedulers.mainThread());
            GatewayDispatchAction gatewayDispatchAction = new GatewayDispatchAction(this, 11);
            BaseActivityConsumer baseActivityConsumer = new BaseActivityConsumer(this, 7);
            CallbackCompletableObserver callbackCompletableObserver = new CallbackCompletableObserver(baseActivityConsumer, gatewayDispatchAction);
            delayedStart.subscribe(callbackCompletableObserver);
            this.connectionServicesObserver = callbackCompletableObserver;
        }
    }

    /**
     * Example: call service in the foreground and no logout gives true, so onStop disconnects the
     * softphone. Any pending logout gives false, whatever the call service state.
     */
    public boolean shouldStopConnectionServices() {
        boolean isCallServiceForeground = this.globalStorage.isCallServiceForeground();
        boolean isLogoutRequested = CallScapeApp.isLogoutRequested;
        this.logger.log("[" + getActivityTag() + ".stopConnectionServices(), isCallServiceForeground:" + isCallServiceForeground + ", isLogoutRequested:" + isLogoutRequested + "]", null);
        return isCallServiceForeground && !isLogoutRequested;
    }

    /**
     * Handles 109, 101 and DIALOG_DURATION_PICKER. Any other id shows nothing and returns the
     * current dialog unchanged, which may be null or an earlier dialog.
     */
    public final DialogFragment createDialog(int dialogId, Bundle bundle) {
        if (dialogId == 109) {
            // For 109 the bundle must be non-null and carry a non-null extra_voicemail item. A
            // null contact leaves the name empty.
            IVoicemailView.Item item = (IVoicemailView.Item) bundle.getParcelable("extra_voicemail");
            String name = (String) Optional.ofNullable(item.contact).map(new FieldExtractor(2)).orElse("");
            Voicemail voicemail = item.voicemail;
            String displayName = voicemail.displayName;
            // Fall back from contact name to display name, then to the number or a generic label
            if (TextUtil.isEmpty(name)) {
                if (!TextUtil.isEmpty(displayName)) {
                    name = displayName;
                } else {
                    // Example: no contact, an empty display name and a number PhoneUtils rejects
                    // give the unknown-contact label.
                    name = voicemail.phoneNumber;
                    if (!PhoneUtils.isPhoneNumber(name)) {
                        name = getString(R.string.label_unknown_contact);
                    }
                }
            }
            String message = getString(R.string.dialog_delete_voicemail_message, name);
            Bundle dialogArguments = new Bundle();
            dialogArguments.putInt("arg_dialog_id", 109);
            dialogArguments.putString("arg_title_string", null);
            dialogArguments.putString("arg_message_string", message);
            dialogArguments.putInt("arg_positive", R.string.dialog_button_delete);
            dialogArguments.putInt("arg_negative", R.string.label_cancel);
            MessageDialog deleteDialog = new MessageDialog();
            deleteDialog.setArguments(dialogArguments);
            Bundle arguments = deleteDialog.getArguments();
            if (arguments != null) {
                // The caller's bundle is merged over the built arguments, so any key it shares
                // with them, such as arg_dialog_id, replaces the built value.
                arguments.putAll(bundle);
            } else {
                deleteDialog.setArguments(bundle);
            }
            DialogUtils.showDialog(this, deleteDialog);
            // Tracked until a dismissal callback clears it.
            this.currentDialogFragment = deleteDialog;
        } else if (dialogId == 101) {
            MessageDialog logoutDialog = MessageDialog.newInstance(101, R.string.ab_label_logout, R.string.logout_confirmation);
            DialogUtils.showDialog(this, logoutDialog);
            this.currentDialogFragment = logoutDialog;
        } else if (dialogId == BaseFragment.DIALOG_DURATION_PICKER) {
            DurationPickerDialog durationPickerDialog = new DurationPickerDialog();
            // The duration picker takes the caller's bundle as is, or no arguments when the bundle
            // is null.
            if (bundle != null) {
                durationPickerDialog.setArguments(bundle);
            }
            DialogUtils.showDialog(this, durationPickerDialog);
            this.currentDialogFragment = durationPickerDialog;
        }
        return this.currentDialogFragment;
    }

    public final String getActivityTag() {
        // The simple class name prefixes every log line of this class.
        return getClass().getSimpleName();
    }

    @Override
    public final UserComponent getUserComponent() {
        // Re-runs setupUserSessionManager, which refreshes the cached collaborators. When
        // checkSession fails, logout starts with SessionCheckFailed and callers, presenter
        // factories included, get null.
        setupUserSessionManager();
        if (this.userSessionManager.checkSession()) {
            return this.userSessionManager.getUserComponent();
        }
        this.logoutHelper.logout(this, LogoutReason.SessionCheckFailed.INSTANCE);
        return null;
    }
}
