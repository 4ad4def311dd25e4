/*
 * Gathers the feedback details for the app-rating screen: device, OS version, app version, device
 * id and the signed-in user's display name. Building the view model starts a request for the
 * current user, and its result fills accountName. feedbackData turns each account name into a
 * FeedbackData. loadFeedbackData is for one-shot callers: it reuses a name that has already
 * arrived, or starts its own request. onCleared disposes both kinds of subscription.
 */
package net.evvotec.sip.ui.viewmodel.apprating

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper
import net.evvotec.sip.domain.model.apprating.FeedbackData
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

class AppRatingViewModel(
    private val contactRepository: IContactRepository,
    private val feedbackAnalyticsHelper: FeedbackAnalyticsHelper,
    private val globalStorage: IGlobalStorage
) : ViewModel() {

    val feedbackAnalytics: FeedbackAnalyticsHelper get() = feedbackAnalyticsHelper

    /** The signed-in user's identity, for the log line of the prompt. */
    val userIdentity: String? get() = contactRepository.getCurrentUserDelegate().getUserIdentity()

    private val accountNameData = MutableLiveData<Optional<String>>()

    private var accountNameSubscription: Disposable? = null

    private val feedbackDataSubscriptions = CompositeDisposable()

    /**
     * Wrapped in Optional because Rx streams cannot carry null. A user without a name becomes an
     * empty Optional; so does a failed request.
     */
    val accountName: LiveData<Optional<String>> = accountNameData.also {
        // The request starts inside the property initializer, so it runs when the view model is
        // built, before any observer attaches; LiveData keeps the last value for observers that
        // attach later.
        accountNameSubscription = contactRepository.requestCurrentUser()
            .map {
                // A blank name counts as missing, so an empty displayName becomes an empty
                // Optional, just like a failed request.
                return@map Optional.ofNullable(it.displayName.takeIf { name -> name.isNotEmpty() })
            }
            .onErrorReturnItem(Optional.empty())
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { name -> accountNameData.value = name }
    }

    /**
     * The map only produces a value after accountName has one, and only while feedbackData has an
     * active observer.
     */
    val feedbackData: LiveData<FeedbackData> = accountName.map { createFeedbackData(it.getOrNull()) }

    /**
     * Each pair is joined with a slash; for example, SDK_INT 34 and RELEASE "14" give
     * androidOsVersion "34/14".
     */
    fun createFeedbackData(accountName: String?): FeedbackData = FeedbackData(
        androidDeviceName = Build.MANUFACTURER + "/" + Build.MODEL,
        androidOsVersion = Build.VERSION.SDK_INT.toString() + "/" + Build.VERSION.RELEASE,
        androidAppVersion = CallScapeApp.appVersion,
        deviceToken = globalStorage.deviceId,
        accountName = accountName
    )

    /**
     * Hands the feedback data to [callback] once: at once when the account name is already known,
     * else when it arrives (null-named when the request failed).
     */
    fun loadFeedbackData(callback: (FeedbackData?) -> Unit) {
        // A null value means the constructor's request has not delivered yet; an empty Optional is
        // not null, so a name already known to be missing still takes this shortcut.
        val known = accountNameData.value
        if (known != null) {
            callback(createFeedbackData(known.getOrNull()))
            return
        }
        // Each call made before the first name arrives starts its own request; onCleared disposes
        // them all, so a callback still pending at that point never runs.
        feedbackDataSubscriptions.add(contactRepository.requestCurrentUser()
            .map { Optional.ofNullable(it.displayName.takeIf { name -> name.isNotEmpty() }) }
            .onErrorReturnItem(Optional.empty())
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { name -> callback(createFeedbackData(name.getOrNull())) })
    }

    override fun onCleared() {
        accountNameSubscription?.dispose()
        // Once the CompositeDisposable is disposed, anything added to it later is disposed
        // immediately, so loadFeedbackData calls after clearing never deliver.
        feedbackDataSubscriptions.dispose()
        super.onCleared()
    }
}
