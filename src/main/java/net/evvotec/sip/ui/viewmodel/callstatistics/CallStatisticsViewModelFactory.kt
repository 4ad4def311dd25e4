/*
 * Lets a ViewModelProvider build DefaultCallStatisticsViewModel with the given interactor; the
 * requested class is ignored, so use this factory only for that view model.
 */
package net.evvotec.sip.ui.viewmodel.callstatistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.evvotec.sip.domain.interactors.call.ICallStatisticsInteractor

class CallStatisticsViewModelFactory(private val interactor: ICallStatisticsInteractor) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DefaultCallStatisticsViewModel(interactor) as T
}
