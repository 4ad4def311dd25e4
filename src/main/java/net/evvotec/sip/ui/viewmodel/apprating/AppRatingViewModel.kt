package net.evvotec.sip.ui.viewmodel.apprating

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.analytics.FeedbackAnalyticsHelper
import net.evvotec.sip.domain.model.apprating.FeedbackData
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

class AppRatingViewModel(
    private val contactRepository: IContactRepository,
    private val feedbackAnalyticsHelper: FeedbackAnalyticsHelper,
    globalStorage: IGlobalStorage
) : ViewModel() {

    /**
     * Wrapped in Optional because Rx streams cannot carry null. An item without details or without
     * an account name becomes an empty Optional.
     */
    val accountName: LiveData<Optional<String>> =
        contactRepository.requestCurrentUser()
            .m()
            .map {
                return@map Optional.ofNullable(it.details?.accountName)
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .toLiveData()

    /**
     * Rebuilt on every accountName emission. Device and OS strings look like "Google/Pixel 7" and
     * "34/14".
     */
    val feedbackData = accountName.map {
        FeedbackData(
            androidDeviceName = Build.MANUFACTURER + "/" + Build.MODEL,
            androidOsVersion = Build.VERSION.SDK_INT.toString() + "/" + Build.VERSION.RELEASE,
            androidAppVersion = contactRepository.currentUserDelegate.appVersion,
            deviceToken = globalStorage.deviceId,
            accountName = it.getOrNull()
        )
    }
}
