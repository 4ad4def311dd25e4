/*
 * Gives the UI live call statistics for one SIP session, and the microphone's on/off state, as
 * LiveData. subscribeToCallStatistics wraps each statistics item in a Content state and delivers
 * it on the main thread. subscribeToMicLevel posts 1 or 0 from the io scheduler. Each subscribe
 * method disposes its previous subscription first, so calling it again switches the source instead
 * of adding a second one. onCleared disposes both.
 */
package net.evvotec.sip.ui.viewmodel.callstatistics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.domain.interactors.call.ICallStatisticsInteractor
import net.evvotec.sip.ui.viewmodel.callstatistics.state.CallStatisticsState
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class DefaultCallStatisticsViewModel(
    private val interactor: ICallStatisticsInteractor
) : ViewModel(), CallStatisticsViewModel {

    private val logger by lazyLogger(AppSoftwareLevel.DataSource.Network.Protocol.SIP, AppFeature.User.Calls)

    internal val callStatisticsData = MutableLiveData<CallStatisticsState>()
    val callStatisticsLiveData: LiveData<CallStatisticsState> = callStatisticsData

    private val micLevelData = MutableLiveData<Int>()
    val micLevelLiveData: LiveData<Int> = micLevelData

    private var subscriber: Disposable? = null

    internal var observer: Disposable? = null

    override fun onCleared() {
        observer?.dispose()
        subscriber?.dispose()
    }

    fun subscribeToCallStatistics(sessionId: Int) {
        observer?.dispose()
        // If the interactor has no stream for this session, the method returns after the old
        // observer was already disposed, and the LiveData keeps its last state.
        observer = (interactor.observeCallStatistics(sessionId) ?: return)
            .map { CallStatisticsState.Content(it) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callStatisticsData.value = it
                },
                { logger.exception(it, null) },
                {}
            )
    }

    fun subscribeToMicLevel() {
        subscriber?.dispose()
        // Readings arrive on the io scheduler, so postValue is used instead of setting the value.
        // Each reading (mic on or off) is converted to 1 or 0.
        subscriber = interactor.observeMicState()
            .observeOn(Rx3Schedulers.ioScheduler())
            .subscribe(
                { micLevelData.postValue(if (it) 1 else 0) },
                { logger.error(it, "Mic level error occurred.", null) }
            )
    }
}
