/*
 * Runs the call settings screen. It binds switches and rows from the inflated layout, saves each
 * toggle through the global storage, and loads the forward ring timeout from the settings
 * interactor on a background thread before showing it. The presenter drives visibility and texts
 * through the view interface methods. Row clicks go through onClick to toggles, dialogs, or
 * fragments opened by the host callback. Each of the four switches works the same way: a
 * ToggleStatesContainer holds the shown state, and both the Compose toggle and its row call one
 * toggle method, which writes the inverse to storage and back to the container. The SIP settings
 * block stays hidden until a run of rapid clicks on the general label unlocks it; an Rx window
 * pipeline, a click counter and a BehaviorSubject used as a gate track those clicks.
 */
package net.evvotec.sip.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.jakewharton.rxbinding4.view.clicks
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.math.max
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.model.settings.DefaultSystemRingtone
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.data.model.settings.SystemRingtone
import net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.interactors.configuration.ICountryCodeInteractor
import net.evvotec.sip.domain.interactors.profile.settings.ISettingsInteractor
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.sip.SipTransportType
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.ui.BaseActivity
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.dialogs.EmergencyServiceDialog
import net.evvotec.sip.ui.mvp.presenters.SettingsPresenter
import net.evvotec.sip.ui.mvp.views.ISettingsView
import net.evvotec.sip.utils.GcmUtil
import net.evvotec.sip.utils.RingtoneHelper
import net.evvotec.sip.utils.extensions.startServiceCompat
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.ToggleStatesContainer
import net.evvotec.sip.utils.ui.UnidroidLoggerBridge
import net.evvotec.sip.utils.ui.ViewCompatHelper
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sip.utils.ui.setToggle
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory
import net.evvotec.sipdata.utils.phone.PhoneUtils
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * Implements the settings view for the presenter and also the duration picker callback, so the
 * picker opened from onClick reports back through onDurationSet.
 */
open class SettingsFragment : BaseFragment(), View.OnClickListener, DurationPickerDialog.ICallback, ISettingsView {

    /**
     * The injected fields are filled by injectDependencies through the profile component; they are
     * lateinit, so any use before injection throws.
     */
    @Inject
    lateinit var mAppConfigRepository: IAppConfigRepository

    @Inject
    lateinit var mCallsDataMapper: CallsDataMapper

    @Inject
    lateinit var mCountryCodeInteractor: ICountryCodeInteractor

    @Inject
    lateinit var mFilesUtil: IFilesUtil

    @Inject
    lateinit var mPendoDeepLinkHandler: PendoDeepLinkHandler

    @Inject
    lateinit var mSoftphoneController: ISoftphoneController

    @Inject
    lateinit var mSettingsInteractor: ISettingsInteractor

    @Inject
    lateinit var mConfigurationRepository: IConfigurationRepository

    @Inject
    lateinit var mGlobalStorage: IGlobalStorage

    /**
     * Created through provideSettingsPresenter and assigned by SettingsFragment$$PresentersBinder.
     */
    @InjectPresenter
    lateinit var mSettingsPresenter: SettingsPresenter

    /**
     * Host activity as navigation callback; set in onAttach and cleared in onDetach.
     */
    private var mCallback: BaseFragment.ICallback? = null
    /**
     * Forward ring timeout in seconds, as last loaded or saved. Any value below the interactor's
     * minimum, including the starting 0, means the value is not known yet, and
     * loadSettingsIfNeeded then fetches it.
     */
    private var mRingTimeout = 0
    /**
     * In-flight load of the ring timeout. It starts only when neither it nor the save below is
     * live, and a new save disposes it.
     */
    private var mGetForwardTimeoutDisposable: Disposable? = null
    private var mUpdateForwardTimeoutDisposable: Disposable? = null
    /**
     * Subscription that counts clicks on the general label; it is live only while the SIP settings
     * are locked.
     */
    private var mOpenSipSettingsSubscription: Disposable? = null

    private lateinit var mSipSettingsBlock: View
    private lateinit var mGeneralCategoryLabel: View
    private lateinit var mEnableTlsDescription: TextView
    private lateinit var mCallerIdTitle: TextView
    private lateinit var mCallerIdDescription: TextView
    private lateinit var mCallerIdLayout: LinearLayout
    private lateinit var mRingtoneDescription: TextView
    private lateinit var mForwardTimeoutDescription: TextView
    private lateinit var mForwardTimeoutProgress: View
    private lateinit var mCallBlocking: LinearLayout
    private lateinit var mCallForwarding: LinearLayout
    private lateinit var mSwitchToCarrierTitle: TextView
    private lateinit var mSwitchToCarrierDescription: TextView
    private lateinit var mSwitchToCarrierSettingBlock: View
    private lateinit var mSipIpVersionDescription: TextView
    private lateinit var mEmergencyServiceAddressItem: LinearLayout

    /**
     * Shown states of the four switches; each is set from storage in initUi and set again after
     * every toggle.
     */
    private val mPushNotificationsToggleStatesContainer = ToggleStatesContainer()
    private val mEnableTlsToggleStatesContainer = ToggleStatesContainer()
    private val mNativeCallsToggleStatesContainer = ToggleStatesContainer()
    private val mVibrateToggleStatesContainer = ToggleStatesContainer()
    /**
     * Gate for the click windows: MARK after a window ends, TRIGGER to open the next. It starts
     * with no value, so the first window is the one opened on subscription.
     */
    private val boundaryObservable = BehaviorSubject.create<Int>()
    /**
     * Clicks on the general label since the last reset; it is reset on a timeout and whenever
     * setEnableSipSettings runs.
     */
    private val mGeneralLabelClicksCounter = AtomicInteger()

    @NonNull
    private val mLogger: ILogger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Main)

    /**
     * Returns false, leaving the injected fields unset, when no ProfileComponent is available.
     */
    override fun injectDependencies(): Boolean {
        val profileComponent =
            getComponent(ProfileComponent::class.java) ?: return false
        profileComponent.inject(this)
        return true
    }

    @Nullable
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable parent: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, parent, false)
    }

    override fun initUi(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        mGeneralCategoryLabel = view.findViewById(R.id.pref_general_category_name)
        mSipSettingsBlock = view.findViewById(R.id.pref_general_sip_settings_layout)
        val gcmToggle = view.findViewById<ComposeView>(R.id.pref_general_gcm)
        val nativeCallsToggle = view.findViewById<ComposeView>(R.id.pref_general_native_calls)
        val enableTLSToggle = view.findViewById<ComposeView>(R.id.pref_general_enable_tls)
        mEnableTlsDescription = view.findViewById(R.id.pref_general_enable_tls_description)
        val vibrateToggle = view.findViewById<ComposeView>(R.id.pref_general_vibrate)
        mSwitchToCarrierSettingBlock = view.findViewById(R.id.pref_general_switch_to_carrier)
        mCallerIdTitle = view.findViewById(R.id.pref_general_caller_id_title)
        mCallerIdDescription = view.findViewById(R.id.pref_general_caller_id_description)
        mCallerIdLayout = view.findViewById(R.id.pref_general_caller_id_layout)
        mSwitchToCarrierTitle = view.findViewById(R.id.pref_general_switch_to_carrier_title)
        mSwitchToCarrierDescription =
            view.findViewById(R.id.pref_general_switch_to_carrier_description)
        mRingtoneDescription = view.findViewById(R.id.pref_general_ringtone_description)
        mSipIpVersionDescription = view.findViewById(R.id.pref_general_sip_ip_version_description)
        mForwardTimeoutProgress = view.findViewById(R.id.pref_general_ring_timeout_progress)
        mForwardTimeoutDescription = view.findViewById(R.id.pref_general_ring_timeout_description)
        mEmergencyServiceAddressItem =
            view.findViewById(R.id.pref_general_emergency_service_address)
        mCallForwarding = view.findViewById(R.id.pref_general_call_forwarding)
        mCallBlocking = view.findViewById(R.id.pref_call_blocking_layout)
        val emergencyDescription =
            view.findViewById<TextView>(R.id.pref_general_emergency_service_address_description)
        // The emergency row text depends on whether the native dialer is tried first for emergency
        // calls.
        if (mCountryCodeInteractor.isNativeDialerFirstForEmergency()) {
            emergencyDescription.text =
                getString(R.string.pref_general_emergency_service_address_native_dialer_first_description)
        } else {
            emergencyDescription
                .text = getString(R.string.pref_general_emergency_service_address_description)
        }
        // Initial switch states are read from the app-wide storage here, while the setters below
        // write through the injected mGlobalStorage.
        val globalStorage = CallScapeApp.getGlobalStorage()
        val logger = UnidroidLoggerBridge(mLogger)
        // Push starts on only if it is stored as enabled and Play Services are available. The
        // activity for the check comes from the root view's context, falling back to the view's
        // own context. This check passes false; turning the switch on later passes true.
        mPushNotificationsToggleStatesContainer.setFirstState(globalStorage.isPushNotificationsEnabled() &&
                GcmUtil.isPlayServicesAvailable(
                    view.rootView?.let { ViewCompatHelper.findActivity(it.context) }
                        ?: ViewCompatHelper.findActivity(view.context),
                    false
                ))
        // Each Compose toggle and its row click (wired below) call the same toggle method, which
        // flips the container's exposed state.
        gcmToggle.setToggle(logger, this.mPushNotificationsToggleStatesContainer) {
            toggleServices()
        }
        mNativeCallsToggleStatesContainer.setFirstState(globalStorage.isNativeCallsEnabled())
        nativeCallsToggle.setToggle(logger, this.mNativeCallsToggleStatesContainer) {
            toggleNativeCalls()
        }
        // With SRTP on, the TLS switch is forced on, its second state is set to false and the
        // description switches to the SRTP text, whatever transport is stored.
        if (mConfigurationRepository.isSrtpEnabled()) {
            mEnableTlsToggleStatesContainer.setFirstState(true)
            mEnableTlsToggleStatesContainer.secondState.value = false
            mEnableTlsDescription.text = getString(R.string.pref_general_tls_description_srtp_enabled)
        } else {
            // Otherwise the stored transport decides, with the switch on only for TLS; if none is
            // stored, the configuration default applies.
            val transportType = globalStorage.getSipTransportType()
            if (transportType != null) {
                mEnableTlsToggleStatesContainer.setFirstState(transportType == SipTransportType.TLS)
            } else {
                mEnableTlsToggleStatesContainer.setFirstState(mConfigurationRepository.isTlsEnabledByDefault())
            }
        }
        enableTLSToggle.setToggle(logger, this.mEnableTlsToggleStatesContainer) {
            toggleTls()
        }
        mVibrateToggleStatesContainer.setFirstState(globalStorage.isVibrateEnabled())
        vibrateToggle.setToggle(logger, this.mVibrateToggleStatesContainer) {
            toggleVibrate()
        }
        // The carrier number is shown only when one is stored; otherwise the layout's text stays
        // until updateCallThroughAvailability replaces it.
        val switchToMyCarrier = globalStorage.switchToCarrierPhoneNumber
        if (!switchToMyCarrier.isNullOrEmpty()) {
            mSwitchToCarrierDescription.text = PhoneUtils.formatPhoneNumber(switchToMyCarrier)
        }
        // A null or empty formatted caller ID is shown as the anonymous label.
        val callerIdSetting = mSettingsPresenter.callerIdInteractor.getCallerIdSetting()
        var formattedNumber = PhoneUtils.formatPhoneNumber(callerIdSetting.number) ?: ""
        if (formattedNumber.isEmpty()) {
            formattedNumber = getString(R.string.caller_id_anonymous)
        }
        mCallerIdDescription.text = formattedNumber
        view.findViewById<View>(R.id.pref_general_ring_timeout).setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_gcm_layout).setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_native_calls_layout)    .setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_enable_tls_layout)      .setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_vibrate_layout)         .setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_switch_to_carrier)      .setOnClickListener(this)
        view.findViewById<View>(R.id.pref_call_blocking)       .setOnClickListener(this)
        mCallerIdLayout                        .setOnClickListener(this)
        mCallForwarding                        .setOnClickListener(this)
        view.findViewById<View>(R.id.pref_general_ringtone).setOnClickListener(this)
        mSipSettingsBlock.setOnClickListener(this)
        // A ring timeout restored across recreation skips the fetch when it is at least the
        // minimum.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_ring_timeout")) {
            mRingTimeout = savedInstanceState.getInt("state_ring_timeout")
        }
        loadSettingsIfNeeded()
    }

    /**
     * Fetches the forward timeout only while the held value is below the minimum. Example: with a
     * minimum of 5 and mRingTimeout 0, a fetch starts (unless a load or save is still live) and
     * the row shows its progress; with mRingTimeout 30, the row just shows the formatted value.
     */
    private fun loadSettingsIfNeeded() {
        if (mRingTimeout < minForwardTimeout) {
            // Only start a request when neither loading nor saving is in progress
            if (RxExtensions.isDisposedOrNull(mGetForwardTimeoutDisposable)
                && RxExtensions.isDisposedOrNull(mUpdateForwardTimeoutDisposable)
            ) {
                mGetForwardTimeoutDisposable = mSettingsInteractor.getForwardTimeout()
                    .subscribeOn(Rx3Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { ringTimeout: Long ->
                            onForwardTimeoutLoaded(ringTimeout)
                        }
                    ) { _: Throwable ->
                            onSettingsLoadError()
                     }
            }
            // The progress shows even when a request was already running and no new one started.
            updateForwardTimeout(true)
        } else {
            updateForwardTimeout(false)
        }
    }

    /**
     * Both limits are read fresh from the interactor on every access.
     */
    private val minForwardTimeout: Int
        get() = mSettingsInteractor.getForwardTimeoutLimits().min

    private val maxForwardTimeout: Int
        get() = mSettingsInteractor.getForwardTimeoutLimits().max

    private fun onForwardTimeoutLoaded(ringTimeout: Long) {
        onForwardTimeoutUpdated(ringTimeout.toInt())
    }

    private fun onSettingsLoadError() {
        onForwardTimeoutObtainingFailed()
    }

    /**
     * After a failed load the value stays below the minimum, so updateForwardTimeout hides both
     * the description and the progress.
     */
    private fun onForwardTimeoutObtainingFailed() {
        updateForwardTimeout(false)
    }

    /**
     * Shared by a successful load and a successful save: it stores the value, shows the
     * description and hides the saving progress.
     */
    private fun onForwardTimeoutUpdated(ringTimeout: Int) {
        mRingTimeout = ringTimeout
        updateForwardTimeout(false)
        mForwardTimeoutDescription.visibility = View.VISIBLE
        mForwardTimeoutProgress.visibility = View.GONE
        setProgressShown(null, false)
    }

    /**
     * A failed save keeps the previous mRingTimeout, hides the progress and shows a save error
     * toast.
     */
    private fun onForwardTimeoutUpdatingFailed() {
        updateForwardTimeout(false)
        setProgressShown(null, false)
        ToastExt.show(context, R.string.error_save, Toast.LENGTH_SHORT)
    }

    /**
     * Applies a transport change by asking the softphone controller to update its state; this is
     * skipped when the fragment has no context.
     */
    private fun restartSip() {
        if (context != null) {
            mSoftphoneController.updateState(900, false, true)
        }
    }

    /**
     * Unlocks the SIP settings after [CLICK_THRESHOLD] clicks on the general label
     * within [WINDOW_SIZE] milliseconds.
     */
    private fun setGeneralLabelClickListener() {
        // Drops any earlier subscription, so repeated calls while locked never count the same
        // clicks twice.
        RxExtensions.disposeQuietly(mOpenSipSettingsSubscription)

        // Each click first bumps the counter. If the last window has ended (MARK), it then pushes
        // TRIGGER, so window opens a fresh window before that click arrives, and the click counts
        // there. Inside a window, skip and take pass only its tenth click, and timeout fails the
        // window if that click is not seen within WINDOW_SIZE of the window opening. materialize
        // turns both outcomes into notifications, so a timeout never ends the outer stream.
        mOpenSipSettingsSubscription = mGeneralCategoryLabel.clicks()
            .doOnNext {
                // The toast appears on exactly the fifth click since the last reset, not again
                // after it.
                if (mGeneralLabelClicksCounter.incrementAndGet() == CLICK_MIDDLE_THRESHOLD) {
                    showKeepGoingClickToast()
                }
                // The first click after a finished window opens a new one
                if (boundaryObservable.hasValue() && boundaryObservable.value == MARK) {
                    boundaryObservable.onNext(TRIGGER)
                }
            }
            .window(boundaryObservable.filter { isTriggerBoundary(it) })
            .flatMap { clicks ->
                clicks.skip((CLICK_THRESHOLD - 1).toLong())
                    .take(1)
                    .timeout(WINDOW_SIZE, TimeUnit.MILLISECONDS)
                    .materialize()
            }
            .filter { hasClicksOrTimeout(it) }
            .doOnNext { onGeneralLabelNotification(it) }
            .filter { it.isOnNext }
            .dematerialize<Unit> { it }
            .subscribe({ _: Unit ->
                val presenter = mSettingsPresenter
                // The unlock is saved in the SIP settings storage first. The view state command
                // then reaches setEnableSipSettings(true), which shows the block, resets the
                // counter and disposes this subscription.
                presenter.sipSettingsStorage.unlockSipSettings()
                presenter.viewState.setEnableSipSettings(true)
            }) { throwable: Throwable ->
                onGeneralLabelError(throwable)
            }
    }
    
    /**
     * Closes out a finished window. A timeout resets the click count so the next attempt starts at
     * zero, while a success keeps it; MARK then makes the next click open a new window.
     */
    private fun onGeneralLabelNotification(notification: Notification<out Any>) {
        val label = if (notification.isOnNext) "good clicks" else "timeout"
        
        mLogger.info("Got $label. ", null)
        
        if (!notification.isOnNext) {
            // clear clicks on timeout
            mGeneralLabelClicksCounter.set(0)
        }
        
        // The next click opens a new window
        boundaryObservable.onNext(MARK)
    }
    
    /**
     * The message is formatted with CLICK_MIDDLE_THRESHOLD. With 10 clicks needed and 5 made, that
     * is also the number of clicks left.
     */
    private fun showKeepGoingClickToast() {
        val message = getString(R.string.sip_settings_clicks_left_message, CLICK_MIDDLE_THRESHOLD)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    
    private fun onGeneralLabelError(throwable: Throwable) {
        mLogger.error(throwable, null)
    }
    
    private fun isTriggerBoundary(value: Int): Boolean = value == TRIGGER
    
    private fun hasClicksOrTimeout(notification: Notification<out Any>): Boolean {
        return notification.isOnNext || notification.isOnError
    }

    /**
     * Stores the choice, restarts SIP so the transport change takes effect, then updates the
     * switch.
     */
    private fun setTlsEnabled(enabled: Boolean) {
        mGlobalStorage.setTlsEnabled(enabled)
        restartSip()
        mEnableTlsToggleStatesContainer.setFirstState(enabled)
    }

    private fun setVibrateEnabled(enabled: Boolean) {
        mGlobalStorage.setVibrateEnabled(enabled)
        mVibrateToggleStatesContainer.setFirstState(enabled)
    }

    /**
     * Before storing the new flag, sends the softphone service the force-stop action when a
     * context exists; without a context only the flag and the switch change.
     */
    private fun setNativeCallsEnabled(enabled: Boolean) {
        val context = context
        val intent = if (context != null) {
            mCallsDataMapper.getSoftphoneServiceIntent(context).apply {
                action = "net.evvotec.sip.call.action.force_stop"
            }
        } else {
            null
        }
        if (context != null && intent != null) {
            context.startServiceCompat(intent, mAppConfigRepository)
        }
        mGlobalStorage.setNativeCallsEnabled(enabled)
        mNativeCallsToggleStatesContainer.setFirstState(enabled)
    }

    /**
     * Turning on depends on Play Services: if they are missing, neither storage nor the switch
     * changes. Turning off always stores false and shows a long warning toast.
     */
    private fun setPushNotificationsEnabledIfAvailable(enabled: Boolean) {
        if (enabled) {
            if (GcmUtil.isPlayServicesAvailable(activity, true)) {
                mGlobalStorage.setPushNotificationsEnabled(true)
                mPushNotificationsToggleStatesContainer.setFirstState(true)
            }
        } else {
            mGlobalStorage.setPushNotificationsEnabled(false)
            ToastExt.show(activity, R.string.no_service_warning, Toast.LENGTH_LONG)
            mPushNotificationsToggleStatesContainer.setFirstState(false)
        }
    }

    /**
     * When isChanging is true, the progress shows and the description is hidden. Otherwise the
     * description shows only when mRingTimeout is at least the minimum. The text is formatted even
     * while hidden, but only when an activity is attached.
     */
    private fun updateForwardTimeout(isChanging: Boolean) {
        mForwardTimeoutDescription.visibility =
            if (isChanging || mRingTimeout < minForwardTimeout) View.GONE else View.VISIBLE
        mForwardTimeoutProgress.visibility = if (isChanging) View.VISIBLE else View.GONE
        val activity = activity
        if (activity != null) {
            mForwardTimeoutDescription.text = getString(
                R.string.fmfm_timeout,
                TimeUtils.formatDuration(activity, mRingTimeout.toLong())
            )
        }
    }

    /**
     * The host must implement BaseFragment.ICallback; any other host fails at attach with a
     * ClassCastException.
     */
    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)
        mCallback = try {
            context as BaseFragment.ICallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProfileFragment.ICallback")
        }
    }

    /**
     * Resolves the selected ringtone's display name by its kind and passes it through the
     * presenter's view state to setSelectedRingtoneName; a null name becomes an empty string.
     */
    override fun onStart() {
        super.onStart()
        val presenter = mSettingsPresenter
        val selectedRingtone = presenter.ringtonesInteractor.getSelectedRingtone()
        val ringtoneHelper = presenter.ringtoneHelper
        val ringtoneName = when (selectedRingtone) {
            is EmbeddedRingtone -> ringtoneHelper.getEmbeddedRingtoneName(selectedRingtone)
            is SystemRingtone -> ringtoneHelper.getRingtoneTitle(selectedRingtone.uri)
            is DefaultSystemRingtone -> ringtoneHelper.context.getString(R.string.ringtone_selection_default_option)
        }
        presenter.viewState.setSelectedRingtoneName(ringtoneName ?: "")
    }

    override fun setSelectedRingtoneName(name: String?) {
        mRingtoneDescription.text = name
    }

    override fun onDetach() {
        super.onDetach()
        mCallback = null
    }

    /**
     * Consumes the one-shot add-mobile-number extra. It is removed from the activity intent before
     * acting, so a later resume with the same intent does not open the screen again.
     */
    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity != null) {
            activity.setTitle(R.string.button_call_settings)
            val intent = activity.intent
            val addMobileNumber = intent.getBooleanExtra("action_add_mob_no", false)
            intent.removeExtra("action_add_mob_no")
            if (addMobileNumber) {
                mSettingsPresenter.callSettingsScreenTransitions.openAddMobileNumber()
            }
        }
    }

    /**
     * Called by the duration picker. It disposes a running load first, so that load's late result
     * cannot overwrite the chosen value, and disposes any earlier save. It then saves the new
     * value, with a saving dialog shown on subscribe.
     */
    override fun onDurationSet(timeoutInSeconds: Int) {
        RxExtensions.disposeQuietly(mGetForwardTimeoutDisposable)
        RxExtensions.disposeQuietly(mUpdateForwardTimeoutDisposable)
        mUpdateForwardTimeoutDisposable = mSettingsInteractor.setForwardTimeout(timeoutInSeconds)
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The dialog's callback cancels this save and calls loadSettingsIfNeeded, which
                // refetches only while mRingTimeout is still below the minimum.
                setProgressShown(context, R.string.label_saving_dots, true) { _: DialogInterface ->
                    RxExtensions.disposeQuietly(mUpdateForwardTimeoutDisposable)
                    loadSettingsIfNeeded()
                }
            }
            .subscribe({
                    // On success the picked value becomes mRingTimeout without a reload.
                    onForwardTimeoutUpdated(timeoutInSeconds)
                }) { _: Throwable ->
                        onForwardTimeoutUpdatingFailed()
                 }
    }

    /**
     * Disposes all three subscriptions so that no result or click handler runs after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxExtensions.disposeQuietly(mGetForwardTimeoutDisposable)
        RxExtensions.disposeQuietly(mUpdateForwardTimeoutDisposable)
        RxExtensions.disposeQuietly(mOpenSipSettingsSubscription)
    }

    /**
     * Dialogs are created by the host only when it is a BaseActivity; otherwise this returns null
     * and callers skip their setup.
     */
    override fun showDialog(dialogId: Int): DialogFragment? {
        val activity = activity
        return if (activity is BaseActivity) {
            activity.createDialog(dialogId, Bundle())
        } else {
            null
        }
    }

    /**
     * Called from the presenter binder when a new instance is needed; the presenter gets the same
     * ProfileComponent that is used for injection.
     */
    @ProvidePresenter
    fun provideSettingsPresenter(): SettingsPresenter {
        return SettingsPresenter(getComponent(ProfileComponent::class.java))
    }

    /**
     * Pairs with the restore in initUi under the same key.
     */
    override fun onSaveInstanceState(@NonNull outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state_ring_timeout", mRingTimeout)
    }

    override fun updateCallForwardingVisibility(isVisible: Boolean) {
        mCallForwarding.setVisible(isVisible)
    }

    override fun updateCallerIdVisibility(isVisible: Boolean) {
        mCallerIdLayout.setVisible(isVisible)
    }

    /**
     * The retry action clicks the caller ID row again, which runs its network check again.
     */
    override fun showConnectionError() {
        val helper = SnackBarHelper(getString(R.string.error_label_network), 0)
        helper.actionTextRes = R.string.label_retry
        helper.actionListener = View.OnClickListener { mCallerIdLayout.callOnClick() }
        helper.show(mCallerIdLayout)
    }

    /**
     * Shown when onClick finds no network before opening the add-mobile-number flow.
     */
    override fun callingNetworkOnboardingNotAvailable() {
        SnackBarHelper(getString(R.string.calling_network_no_internet), 0)
            .show(mCallerIdLayout)
    }

    override fun updateCallBlockingVisibility(isVisible: Boolean) {
        mCallBlocking.setVisible(isVisible)
    }

    override fun makeEmergencyPortalAvailable(isAvailable: Boolean) {
        mEmergencyServiceAddressItem.setVisible(isAvailable)
    }

    /**
     * Always consumes back, leaving navigation to the presenter's screen transitions.
     */
    override fun onBackPressed(): Boolean {
        mSettingsPresenter.callSettingsScreenTransitions.goBack()
        return true
    }

    /**
     * Routes row clicks by view id; unknown ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.pref_general_enable_tls_layout -> toggleTls()
            R.id.pref_general_caller_id_layout -> {
                // Without a network the caller ID screen is not opened, and a snackbar with a
                // retry action shows instead.
                val presenter = mSettingsPresenter
                if (presenter.isNetworkAvailable()) {
                    presenter.viewState.openCallerIdFragment()
                } else {
                    presenter.viewState.showConnectionError()
                }
            }
            R.id.pref_general_call_forwarding -> {
                val callRoutingPortalAnalyticsHelper = mSettingsPresenter.callRoutingPortalAnalyticsHelper
                val event = Event.Builder(EventNames.CALLROUTING_PORTAL_OPENED).build()
                callRoutingPortalAnalyticsHelper.analytics.logEvent(event, null)
                // Logs the portal-opened event, then opens the fragment through the host callback
                // set in onAttach.
                mCallback!!.openFragment(CallForwardingFragment.newInstance(), CallForwardingFragment.TAG)
            }
            R.id.pref_call_blocking -> mCallback!!.openFragment(CallBlockingsFragment.newInstance(), "CallBlockingsFragment")
            // Opens the picker at the current timeout but never below the minimum: with
            // mRingTimeout 0 and a minimum of 5, it starts at 5. The returned dialog gets this
            // fragment as its callback, so onDurationSet receives the result.
            R.id.pref_general_ring_timeout -> {
                showDialog(
                    102,
                    DurationPickerDialog.createArguments(
                        R.string.duration_picker_title_forward,
                        max(mRingTimeout, minForwardTimeout),
                        minForwardTimeout,
                        maxForwardTimeout
                    )
                )?.let {
                    (it as DurationPickerDialog).callback = this
                }
            }
            R.id.pref_general_sip_settings_layout -> mCallback!!.openFragment(SipSettingsFragment(), "SipSettingsFragment")
            R.id.pref_general_ringtone -> {
                mSettingsPresenter.callSettingsScreenTransitions.openRingtoneSelection()
            }
            R.id.pref_general_gcm_layout -> toggleServices()
            R.id.pref_general_native_calls_layout -> toggleNativeCalls()
            R.id.pref_general_vibrate_layout -> toggleVibrate()
            // The branch is chosen from the texts on screen, which updateCallThroughAvailability
            // sets. The calling network title means call-through mode, and its empty-number
            // description means no number yet, so the add-mobile-number flow opens (when online,
            // with an analytics event). Any other description opens calling network; without that
            // title, the carrier setting fragment opens.
            R.id.pref_general_switch_to_carrier -> {
                if (mSwitchToCarrierTitle.text == getString(R.string.pref_general_calling_network_title)) {
                    if (mSwitchToCarrierDescription.text == getString(R.string.pref_general_switch_to_carrier_description)) {
                        val presenter = mSettingsPresenter
                        if (presenter.isNetworkAvailable()) {
                            val callThroughAnalyticsHelper = presenter.callThroughAnalyticsHelper
                            val event = Event.Builder(EventNames.CALLING_NETWORK_EMPTY_MOBILE_NUMBER).build()
                            callThroughAnalyticsHelper.analytics.logEvent(event, null)
                            presenter.callSettingsScreenTransitions.openAddMobileNumber()
                        } else {
                            presenter.viewState.callingNetworkOnboardingNotAvailable()
                        }
                    } else {
                        mSettingsPresenter.callSettingsScreenTransitions.openCallingNetwork()
                    }
                } else {
                    mCallback!!.openFragment(SwitchToCarrierSettingFragment.newInstance(), SwitchToCarrierSettingFragment.TAG)
                }
            }
            else -> {}
        }
    }

    /**
     * Each toggle reads the switch's exposed state and writes its inverse through the matching
     * setter.
     */
    private fun toggleTls() {
        setTlsEnabled(!mEnableTlsToggleStatesContainer.exposedFirstState.value)
    }

    private fun toggleServices() {
        setPushNotificationsEnabledIfAvailable(!mPushNotificationsToggleStatesContainer.exposedFirstState.value)
    }

    private fun toggleVibrate() {
        setVibrateEnabled(!mVibrateToggleStatesContainer.exposedFirstState.value)
    }

    private fun toggleNativeCalls() {
        setNativeCallsEnabled(!mNativeCallsToggleStatesContainer.exposedFirstState.value)
    }

    /**
     * A null or unlisted version shows the connecting text; dual shows both labels joined by the
     * and_without_spaces format.
     */
    override fun updateSipIpVersion(sipIpVersion: SipIpVersion?) {
        when (sipIpVersion) {
            SipIpVersion.V6 -> mSipIpVersionDescription.text = getString(R.string.ipv6)
            SipIpVersion.V4 -> mSipIpVersionDescription.text = getString(R.string.ipv4)
            SipIpVersion.DUAL -> mSipIpVersionDescription.text =
                getString(
                    R.string.and_without_spaces,
                    getString(R.string.ipv4),
                    getString(R.string.ipv6)
                )
            else -> mSipIpVersionDescription.text =
                getString(R.string.connect_state_connecting)
        }
    }

    /**
     * Enabling shows the block and stops listening to label clicks; disabling hides it and starts
     * a fresh click listener. The counter resets either way.
     */
    override fun setEnableSipSettings(isEnabled: Boolean) {
        updateSipSettingsVisibility(isEnabled)
        mGeneralLabelClicksCounter.set(0)
        if (isEnabled) {
            RxExtensions.disposeQuietly(mOpenSipSettingsSubscription)
        } else {
            setGeneralLabelClickListener()
        }
    }

    private fun updateSipSettingsVisibility(isVisible: Boolean) {
        mSipSettingsBlock.setVisible(isVisible)
    }

    /**
     * Replaces the row's click listener on each call. A click logs the portal-opened event, then
     * asks the host, which must implement IEmergencyPortalProvider, to show the portal in a web
     * view or through openEmergencyPortal.
     */
    override fun setTheWayToOpenEmergencyPortal(isAvailableInWebView: Boolean) {
        mEmergencyServiceAddressItem.setOnClickListener { _: View? ->
            val emergencyPortalAnalyticsHelper = mSettingsPresenter.emergencyPortalAnalyticsHelper
            val builder = Event.Builder(EventNames.EMERGENCY_PORTAL_OPENED)
            builder.putParamValue(ParamNames.SOURCE, ParamValues.FROM_SETTINGS)
            val event = builder.build()
            emergencyPortalAnalyticsHelper.analytics.logEvent(event, null)
            val activity = activity
            if (activity != null) {
                val provider = activity as EmergencyServiceDialog.IEmergencyPortalProvider
                if (isAvailableInWebView) {
                    provider.showE911Portal()
                } else {
                    provider.openEmergencyPortal()
                }
            }
        }
    }

    override fun openCallerIdFragment() {
        mCallback?.openFragment(CallerIdFragment.newInstance(), CallerIdFragment.TAG)
    }

    /**
     * The description set here is what onClick compares when choosing the switch-to-carrier
     * action. An empty number gives the add-number prompt; otherwise a Wi-Fi connection picks the
     * carrier text, and no Wi-Fi picks the Wi-Fi-or-mobile text.
     */
    override fun updateCallThroughAvailability(callThroughNumber: String?, isWifiConnected: Boolean) {
        mSwitchToCarrierTitle.text = getString(R.string.pref_general_calling_network_title)
        if (!TextUtil.isEmpty(callThroughNumber)) {
            if (isWifiConnected) {
                mSwitchToCarrierDescription.setText(R.string.calling_network_carrier)
            } else {
                mSwitchToCarrierDescription.setText(R.string.calling_network_wifi_or_mobile)
            }
        } else {
            mSwitchToCarrierDescription.text = getString(R.string.pref_general_switch_to_carrier_description)
        }
    }

    override fun updateSwitchToCarrierVisibility(isVisible: Boolean) {
        mSwitchToCarrierSettingBlock.setVisible(isVisible)
    }

    companion object {
        const val TAG = "Settings"
        private const val STATE_RING_TIMEOUT = "state_ring_timeout"

        /**
         * A window must reach its tenth click within 10,000 ms of opening; the keep-going toast
         * shows at the fifth click.
         */
        private const val WINDOW_SIZE = 10000L
        private const val CLICK_THRESHOLD = 10
        private const val CLICK_MIDDLE_THRESHOLD = 5
        
        /**
         * Values pushed to boundaryObservable; only TRIGGER opens a window.
         */
        private const val MARK = 0
        private const val TRIGGER = 1
        
        /** One click window: its tenth click, or a timeout after WINDOW_SIZE, as notifications. */
        @JvmStatic
        fun prepareObservable(clicks: io.reactivex.rxjava3.core.Observable<*>) =
            clicks.skip((CLICK_THRESHOLD - 1).toLong()).take(1).timeout(WINDOW_SIZE, TimeUnit.MILLISECONDS).materialize()

        @NonNull
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
