/*
 * Backs the mobile contacts sync settings screen: it asks the sync interactor about contacts
 * permission, whether this device is registered as the contacts source and the live sync state,
 * and pushes the results to the view. Displaying the screen or granting permission starts a status
 * stream for a registered device, while losing permission or the registration tears that stream
 * down and hides the status and action button. Toggling the contacts source option first checks
 * whether another source is registered, then either changes the mark at once or asks the user to
 * confirm through onConfirmChangeContactsSource or onConfirmReleaseLastContactsSource. One-shot
 * calls are handed to addDisposable, but the status stream is held in syncStatusSubscriber so
 * several methods can stop it and requestSyncStatus can tell whether one is running.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.subscribers.LambdaSubscriber
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor
import net.evvotec.sip.ui.mvp.model.contact.mobile.UiSyncStatus
import net.evvotec.sip.ui.mvp.model.contact.mobile.mapper.SyncStatusMapper
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isDisposedOrNull
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.PermissionActivity
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Presenter whose callbacks switch to the Android main thread with observeOn before touching
 * viewState.
 */
@InjectViewState
class MobileContactsSyncSettingsPresenter(diComponent: ProfileComponent?) : BasePresenter<IMobileContactsSyncSettingsView>() {
    /**
     * Created on first access and tagged with the UI presenter level and the mobile contacts sync
     * feature; the logger property below reads it each time.
     */
    private val loggerLazy = lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts.Mobile.Sync)
    private val logger: ILogger get() = loggerLazy.value

    /**
     * Filled only by diComponent.inject in init, so with a null component any use of these
     * lateinit fields throws UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var mobileContactsSyncInteractor: IMobileContactsSyncInteractor
    @Inject internal lateinit var syncStatusMapper: SyncStatusMapper

    /**
     * The only long-lived subscription; kept here instead of in addDisposable so it can be
     * disposed when the device stops being a source or permission is lost, checked by
     * requestSyncStatus to avoid a second stream, and disposed in onDestroy.
     */
    internal var syncStatusSubscriber: LambdaSubscriber<Pair<Boolean, UiSyncStatus>>? = null

    init {
        logger.trace("[MobileContactsSyncSettingsPresenter]")
        // isInjected is set only when injection actually ran.
        if (diComponent != null) {
            diComponent.inject(this)
            isInjected = true
        }
    }

    //region onViewDisplayed
    fun onViewDisplayed() {
        // Entry point for each time the screen is shown; picks the permitted or not-permitted
        // layout from the permission check.
        logger.trace("[MobileContactsSyncSettingsPresenter.onViewDisplayed]")
        val single = mobileContactsSyncInteractor.areContactsPermissionsGranted()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs before the check starts, so a stream from an earlier display is stopped
                    // and the loading view is up until one of the handlers hides it; on error it
                    // stays up because the error callback only logs.
                    syncStatusSubscriber.disposeQuietly()
                    viewState.showLoadingView(true)
                    viewState.updateLoadingView(true, R.string.label_loading_dots)
                }
        val observer = ConsumerSingleObserver<Boolean>({ hasPermission ->
            run {
                // The result is read as whether contacts permission is held, and
                // selects which screen layout to show.
                if (hasPermission) handlePermissionsGranted(this)
                else handlePermissionsNotGranted(this)
            }
        }, { error -> this.logger.error(error, null) })
        single.subscribe(observer)
        addDisposable(observer)
    }
    //endregion

    //region onContactsSourceOptionLayoutClick
    fun onContactsSourceOptionLayoutClick(activity: FragmentActivity?, isContactsSourceOptionChecked: Boolean) {
        // Decision table for a tap, with the flag as passed in: checked with another source means
        // release at once; checked with no other source means the release-last dialog; unchecked
        // with another source means the change dialog; unchecked with none means mark this device
        // after permission.
        logger.debug("[isContactsSourceOptionChecked:$isContactsSourceOptionChecked]", null)
        val single = mobileContactsSyncInteractor.isThereOtherRegisteredContactsSource()
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Boolean>({ hasOtherContactsSource ->
            logger.debug("[hasOtherContactsSource:$hasOtherContactsSource]", null)
            if (isContactsSourceOptionChecked) {
                if (hasOtherContactsSource) {
                    // The option is switched off before the release completes;
                    // changeContactsSourceMark turns it back on if the release fails.
                    viewState.setContactsSourceOptionState(false)
                    changeContactsSourceMark(false)
                } else {
                    viewState.showReleaseLastContactsSourceConfirmationDialog()
                }

            } else {
                if (hasOtherContactsSource) viewState.showChangeContactsSourceConfirmationDialog()
                else {
                    // Set on ahead of the permission request; a denial runs
                    // handlePermissionsNotGranted, which sets it off again.
                    viewState.setContactsSourceOptionState(true)
                    logger.debug("[makeContactsSource:true]", null)
                    checkPermissionsAndMarkDeviceAsContactsSource(activity)
                }
            }
        }, { error -> logger.error(error, null) })
        single.subscribe(observer)
        addDisposable(observer)
    }
    //endregion

    fun onActionBtnClick(activity: FragmentActivity?) {
        // With permission the button starts a sync; without it the button leads into the
        // permission flow set up by handlePermissionsNotGranted.
        logger.trace("[MobileContactsSyncSettingsPresenter.onActionBtnClick]")
        val single = mobileContactsSyncInteractor.areContactsPermissionsGranted()
                .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Boolean>({ hasPermission ->
                    if (hasPermission) {
                        // Status text is cleared and the button disabled; the status stream
                        // enables it again when a status with ordinal 1, 2 or 4 arrives.
                        viewState.setSyncStatusText("")
                        viewState.setActionBtnEnabled(false)
                        viewState.setActionBtnText(R.string.sync_action_sync_in_progress)
                        requestSync(true)
                    } else {
                        // With a null activity nothing happens on the no-permission path.
                        activity?.let { nonNullActivity ->
                            val permissionsSingle = mobileContactsSyncInteractor.shouldShowPermissionRationale(nonNullActivity)
                                    .observeOn(AndroidSchedulers.mainThread())
                            // A true result requests the permissions in-app with request code 253
                            // through the activity's permissions manager; a false result sends the
                            // user to the system settings page for this app instead.
                            val permissionsObserver = ConsumerSingleObserver<Boolean>({ granted ->
                                        if (granted) {
                                            logger.trace("[MobileContactsSyncSettingsPresenter.requestPermissions]")
                                            (nonNullActivity as PermissionActivity).permissionsManager.requestPermissions(
                                                nonNullActivity, 253,
                                                object : BasePermissionsManager.PermissionAction {
                                                    // Same layout path as when the screen is shown with
                                                    // permission already held.
                                                    override fun onPermissionGranted() {
                                                        this@MobileContactsSyncSettingsPresenter.handlePermissionsGranted(this@MobileContactsSyncSettingsPresenter)
                                                    }

                                                    // Shows the no-permission layout, then the dialog
                                                    // explaining that permissions were not granted.
                                                    override fun onPermissionDenied() {
                                                        this@MobileContactsSyncSettingsPresenter.handlePermissionsNotGranted(this@MobileContactsSyncSettingsPresenter)
                                                        viewState.showPermissionsNotGrantedDialog()
                                                    }
                                                }
                                            )
                                        } else {
                                            logger.trace("[MobileContactsSyncSettingsPresenter.startAppDetailsActivity]")
                                            nonNullActivity?.let {
                                                // The package URI selects this app's details page;
                                                // the flags open it in a new task that is kept out
                                                // of history and recents.
                                                val intent = Intent().apply {
                                                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                    addCategory(Intent.CATEGORY_DEFAULT)
                                                    data = Uri.parse("package:" + nonNullActivity.packageName)
                                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                                }
                                                nonNullActivity.startActivity(intent)
                                            }
                                        }
                                    },
                                            { error -> logger.error(error, null) })
                            permissionsSingle.subscribe(permissionsObserver)
                            addDisposable(permissionsObserver)
                        }
                    }
                },
                        { error -> logger.error(error, null) })
        single.subscribe(observer)
        addDisposable(observer)
    }

    /** The user confirmed that this device replaces the other contacts source. */
    fun onConfirmChangeContactsSource(activity: FragmentActivity?) {
        logger.debug("[makeContactsSource:true]", null)
        // The option is shown on before permission is confirmed; the denial path resets it.
        viewState.setContactsSourceOptionState(true)
        checkPermissionsAndMarkDeviceAsContactsSource(activity)
    }

    /** The user confirmed that this device, the last contacts source, stops being one. */
    fun onConfirmReleaseLastContactsSource() {
        // On a successful release changeContactsSourceMark also hides the status and action button
        // and calls requestSync(false).
        viewState.setContactsSourceOptionState(false)
        changeContactsSourceMark(false)
    }

    //region checkPermissionsAndMarkDeviceAsContactsSource
    private fun checkPermissionsAndMarkDeviceAsContactsSource(activity: Activity?) {
        // The activity must implement PermissionActivity, since the cast fails for null or any
        // other activity; only a grant leads on to marking the device as source.
        logger.trace("[MobileContactsSyncSettingsPresenter.checkPermissionsAndMarkDeviceAsContactsSource]")
        (activity as PermissionActivity).permissionsManager.requestPermissions(
            activity, 253,
            object : BasePermissionsManager.PermissionAction{
                override fun onPermissionGranted() { changeContactsSourceMark(true) }
                override fun onPermissionDenied() {
                    handlePermissionsNotGranted(this@MobileContactsSyncSettingsPresenter)
                    viewState.showPermissionsNotGrantedDialog()
                }
            }
        )
    }
    //endregion

    //region handlePermissionsGranted
    private fun handlePermissionsGranted(presenter: MobileContactsSyncSettingsPresenter) {
        // Every caller passes this presenter, so the run block acts on the same instance as the
        // method itself.
        presenter.run {
            logger.trace("[MobileContactsSyncSettingsPresenter.handlePermissionsGranted]")
            // The source option and primary-device text are shown before the registration result
            // arrives.
            viewState.setContactsSourceOptionVisible(true)
            viewState.setFeatureStatusText(R.string.sync_feature_status_primary_device)
            val single = mobileContactsSyncInteractor.isDeviceRegisteredAsContactsSource()
                    .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<Boolean>({ isContactsSource ->
                        viewState.setContactsSourceOptionState(isContactsSource)
                        // A registered device starts the status stream, which later hides the
                        // loading view; otherwise any stream is stopped and the status, button and
                        // loading view are hidden here.
                        if (isContactsSource) requestSyncStatus()
                        else {
                            syncStatusSubscriber.disposeQuietly()
                            viewState.setSyncStatusVisible(false)
                            viewState.setActionBtnVisible(false)
                            viewState.showLoadingView(false)
                        }
                    }, {error ->
                        run {
                            // The loading view stays visible but switches to the failure text.
                            logger.error(error, null)
                            viewState.updateLoadingView(
                                false,
                                R.string.sync_get_mobile_sync_settings_operation_failed
                            )
                        }
                    })
            single.subscribe(observer)
            addDisposable(observer)
            // Issued with false on every call, independent of the registration result handled
            // above.
            requestSync(false)
        }
    }
    //endregion

    //region handlePermissionsNotGranted
    private fun handlePermissionsNotGranted(presenter: MobileContactsSyncSettingsPresenter) {
        presenter.run {
            logger.trace("[MobileContactsSyncSettingsPresenter.handlePermissionsNotGranted]")
            // Resets the screen to the permission prompt: the button stays visible and enabled
            // with the give-permissions text so a tap goes through onActionBtnClick into the
            // permission flow.
            syncStatusSubscriber.disposeQuietly()
            viewState.setSyncStatusVisible(false)
            viewState.setContactsSourceOptionVisible(false)
            viewState.setContactsSourceOptionState(false)
            viewState.setFeatureStatusText(R.string.sync_feature_status_no_permissions)
            viewState.setActionBtnVisible(true)
            viewState.setActionBtnEnabled(true)
            viewState.setActionBtnText(R.string.sync_action_give_permissions)
            viewState.showLoadingView(false)
            // Losing permission also drops the device's source mark; nothing is done on success
            // and an error is only logged.
            val completable = mobileContactsSyncInteractor.releaseDeviceContactsSourceMark()
            val observer = CallbackCompletableObserver({ error -> logger.error(error, null) }, {})
            completable.subscribe(observer)
            addDisposable(observer)
        }
    }
    //endregion

    //region changeContactsSourceMark
    private fun changeContactsSourceMark(newContactsSourceDesiredState: Boolean) {
        logger.debug("[makeContactsSource:$newContactsSourceDesiredState]", null)
        // Example: true calls markDeviceAsContactsSource; on success the option is set on,
        // requestSync(true) runs and the status and button are shown, while on error the option
        // reverts to off. False does the mirror image with releaseDeviceContactsSourceMark.
        val completable = (if (newContactsSourceDesiredState) mobileContactsSyncInteractor.markDeviceAsContactsSource()
        else mobileContactsSyncInteractor.releaseDeviceContactsSourceMark())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver({
                    error -> run {
                        logger.error(error, null)
                        viewState.setContactsSourceOptionState(!newContactsSourceDesiredState)
                    }}, {
                    viewState.setContactsSourceOptionState(newContactsSourceDesiredState)
                    requestSync(newContactsSourceDesiredState)
                    viewState.setSyncStatusVisible(newContactsSourceDesiredState)
                    viewState.setActionBtnVisible(newContactsSourceDesiredState)
                })
        completable.subscribe(observer)
        addDisposable(observer)
    }
    //endregion

    private fun requestSync(enabled: Boolean) {
        // Result is only logged on error; the view learns about sync progress through the status
        // stream, not through this call.
        val completable = mobileContactsSyncInteractor.requestSync(enabled)
                .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver({ error -> logger.error(error, null) }, {})
        completable.subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Safe to call repeatedly in the sense that a second stream is not created while the stored
     * subscriber is live; the call then only makes the status visible.
     */
    internal fun requestSyncStatus() {
        logger.trace("[MobileContactsSyncSettingsPresenter.requestSyncStatus]")
        viewState.setSyncStatusVisible(true)
        if(syncStatusSubscriber.isDisposedOrNull()) {
            // Each sync state is logged, mapped for the UI with the flag true, and paired with a
            // fresh registration check; concatMap runs those checks one at a time, so pairs reach
            // the view in the order the states arrived.
            val flowable = mobileContactsSyncInteractor.observeSyncState()
                    .doOnNext { syncStatus -> logger.debug("[syncStatus:$syncStatus]", null) }
                    .map { syncStatus -> syncStatusMapper.map(syncStatus, true) }
                    .concatMap { uiSyncStatus ->
                        run {
                            logger.debug("uiSyncStatus:$uiSyncStatus", null)
                            mobileContactsSyncInteractor.isDeviceRegisteredAsContactsSource()
                                    .map { isContactsSource -> Pair(isContactsSource, uiSyncStatus) }
                                    .toFlowable()
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            // Requests an unbounded number of items and does nothing on completion; only the item
            // and error callbacks act.
            val subscriber = LambdaSubscriber<Pair<Boolean, UiSyncStatus>>({ (isContactsSource, uiSyncStatus) ->
                        run {
                            logger.debug("[isContactsSource:$isContactsSource, uiSyncStatus:$uiSyncStatus]", null)
                            // A registered device shows the mapped status text and the action
                            // button.
                            when (isContactsSource) {
                                true -> {
                                    viewState.setSyncStatusText(uiSyncStatus.statusText)
                                    viewState.setActionBtnVisible(true)
                                    // Action button state depends on the ordinal of the status
                                    when (uiSyncStatus.status.ordinal) {
                                        1, 2 -> {
                                            viewState.setActionBtnEnabled(true)
                                            viewState.setActionBtnText(
                                                if (isContactsSource) R.string.sync_action_sync_now
                                                else R.string.sync_action_update_contacts
                                            )
                                        }
                                        3 -> {
                                            viewState.setActionBtnEnabled(false)
                                            viewState.setActionBtnText(R.string.sync_action_sync_in_progress)
                                        }
                                        4 -> {
                                            viewState.setActionBtnEnabled(true)
                                            viewState.setActionBtnText(
                                                if (isContactsSource) R.string.sync_action_sync_now
                                                else R.string.sync_action_update_contacts
                                            )
                                        }
                                    }
                                }
                                false -> {
                                    // The device is no longer a source, so the stream stops itself
                                    // through the stored field and the status area and button are
                                    // hidden.
                                    syncStatusSubscriber.disposeQuietly()
                                    viewState.setSyncStatusVisible(false)
                                    viewState.setActionBtnVisible(false)
                                }
                            }
                            // Hidden after every status item, in either branch.
                            viewState.showLoadingView(false)
                        }
                    },
                            {error ->
                                run {
                                    // An error ends the stream; the stored LambdaSubscriber then
                                    // reports itself disposed, so the next requestSyncStatus call
                                    // subscribes again.
                                    logger.error(error, null)
                                    viewState.updateLoadingView(
                                        false,
                                        R.string.sync_get_mobile_sync_settings_operation_failed
                                    )
                                }
                            },
                            Functions.EMPTY_ACTION, Functions.REQUEST_MAX)
            flowable.subscribe(subscriber)
            // Stored only after subscribing, replacing any earlier subscriber, which was already
            // disposed or null when this branch ran.
            syncStatusSubscriber = subscriber
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stream was never handed to addDisposable, so it has to be released here separately.
        syncStatusSubscriber.disposeQuietly()
    }
}
