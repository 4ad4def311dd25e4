/*
 * Drives the mobile-contacts sync setup after permission handling by chaining Single and
 * Completable calls on the injected interactor. A check of the contacts permissions leads, when
 * granted, to whether this device is the contacts source, then to the sync status, then to whether
 * another source exists; each step's result picks which view dialog appears. Dialog answers come
 * back through onMarkDeviceAsContactsSource, onMarkDeviceAsContactsSourceDenied or
 * onMobileContactsSyncFeatureAnnouncedAndDecisionMade, which stop sync and then mark the device or
 * disable sync. Each subscription is handed to autoDispose, and errors are only logged.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncView
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class MobileContactsSyncPresenter(component: MainComponent?) :
    BasePresenter<IMobileContactsSyncView>() {
    @Inject
    lateinit var mobileContactsSyncInteractor: IMobileContactsSyncInteractor
    private val logger: ILogger by lazyLogger(
        AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts.Mobile.Sync
    )

    /**
     * Reading this before injection throws UninitializedPropertyAccessException, because the
     * lateinit field is set only by component.inject.
     */
    val interactor: IMobileContactsSyncInteractor
        get() = mobileContactsSyncInteractor

    init {
        logger.info("[MobileContactsSyncPresenter]")

        // With a null component nothing is injected and isInjected keeps its prior value, so any
        // later interactor call fails.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    fun onPermissionOperationsCompleted(activity: MainActivity) {
        logger.info("[MobileContactsSyncPresenter.onPermissionOperationsCompleted]")

        // This chain has no observeOn, so handlePermissionsCheck runs on the thread the upstream
        // emits on; the nested chains switch to the main thread before they reach viewState.
        interactor.areContactsPermissionsGranted()
            .flatMap { permissionsAvailable ->
                if (permissionsAvailable) {
                    // When the permissions are granted, sync is switched off first and true is
                    // passed on. Otherwise the result of the permission request decides the
                    // branch.
                    interactor.requestSync(false)
                        .andThen(Single.just(true))
                } else // Otherwise ask for the permissions.
                {
                    // The Boolean emitted by the permission request becomes permissionsAvailable
                    // downstream.
                    interactor.requestContactsPermissions(activity)
                }
            }
            .subscribe(
                { permissionsAvailable ->
                    handlePermissionsCheck(permissionsAvailable)
                },
                { throwable ->
                    logger.error(throwable, null)
                }).autoDispose()
    }

    private fun handlePermissionsCheck(permissionsAvailable: Boolean) {
        logger.debug("[permissionsAvailable:$permissionsAvailable]", null)

        // Example: granted, device not a source, status false and another source present leads to
        // showChangeContactsSourceDeviceDialog.
        if (permissionsAvailable) {
            interactor.isDeviceRegisteredAsContactsSource()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isContactsSource ->
                        handleContactsSourceMark(isContactsSource)
                    },
                    { throwable ->
                        logger.error(throwable, null)
                    }).autoDispose()
        } else {
            interactor.getSyncStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isAnnounced ->
                        logger.debug("[isAnnounced:$isAnnounced]", null)

                        // Without permissions, the dialog appears only while the sync status is
                        // false; a true status ends the flow silently.
                        if (!isAnnounced) {
                            viewState.showPermissionsCantBeRequestedDialog()
                        }
                    },
                    { throwable ->
                        logger.error(throwable, null)
                    }).autoDispose()
        }
    }

    private fun handleContactsSourceMark(isContactsSource: Boolean) {
        logger.debug("[isContactsSource:$isContactsSource]", null)

        // A device already registered as contacts source ends the flow here with no dialog.
        if (!isContactsSource) {
            interactor.getSyncStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isAnnounced ->
                        handleFeatureAnnounced(isAnnounced)
                    },
                    { throwable ->
                        logger.error(throwable, null)
                    }).autoDispose()
        }
    }

    private fun handleFeatureAnnounced(isAnnounced: Boolean) {
        logger.debug("[isAnnounced:$isAnnounced]", null)

        if (!isAnnounced) {
            interactor.isThereOtherRegisteredContactsSource().observeOn(AndroidSchedulers.mainThread()).subscribe(
                { hasOtherContactsSource ->
                    logger.debug("[hasOtherContactsSource:$hasOtherContactsSource]", null)

                    // The two dialogs differ only by whether another device already holds the
                    // contacts-source role.
                    if (hasOtherContactsSource) viewState.showChangeContactsSourceDeviceDialog()
                    else viewState.showMarkDeviceAsContactsSourceDialog()
                },
                { throwable ->
                    logger.error(throwable, null)
                }).autoDispose()
        }
    }

    /**
     * Returns a callback for the permission manager; either outcome records a decision, so the
     * question is settled even on denial.
     */
    fun onMarkDeviceAsContactsSource(): BasePermissionsManager.PermissionAction =
        object : BasePermissionsManager.PermissionAction {
            override fun onPermissionGranted() {
                onMobileContactsSyncFeatureAnnouncedAndDecisionMade(true)
            }

            override fun onPermissionDenied() {
                onMobileContactsSyncFeatureAnnouncedAndDecisionMade(false)
                // The decision is subscribed first, and the dialog is then shown without waiting
                // for it to finish.
                viewState.showPermissionsNotGrantedDialog()
            }
        }

    /** Cancelling or dismissing the contacts-source question decides against it. */
    fun onMarkDeviceAsContactsSourceDenied() = onMobileContactsSyncFeatureAnnouncedAndDecisionMade(false)

    fun onMobileContactsSyncFeatureAnnouncedAndDecisionMade(markAsContactsSource: Boolean) {
        logger.debug("[markAsContactsSource:$markAsContactsSource]", null)

        // Wrapping the choice in a CompletableSource defers it until subscription, so
        // markDeviceAsContactsSource or disableSync is only created and started after stopSync
        // completes; an error in stopSync skips it and reaches the error handler.
        interactor.stopSync()
            .andThen(CompletableSource { completableObserver ->
                (if (markAsContactsSource) interactor.markDeviceAsContactsSource() else interactor.disableSync())
                    .subscribe(completableObserver)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { throwable ->
                    logger.error(throwable, null)
                }).autoDispose()
    }
}
