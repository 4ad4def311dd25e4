/*
 * Builds SelectRingtoneViewModel from dependencies that the profile component injects into the
 * factory when it is constructed.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.analytics.RingtonesAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.ringtones.IRingtonesInteractor
import net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper
import net.evvotec.sip.ui.mvp.transitions.profile.ringtones.SelectRingtoneScreenTransitions
import net.evvotec.sip.utils.RingtoneHelper

class SelectRingtoneViewModelFactory(
    component: ProfileComponent?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var ringtonesInteractor: IRingtonesInteractor

    @Inject
    lateinit var selectRingtoneScreenTransitions: SelectRingtoneScreenTransitions

    @Inject
    lateinit var ringtonesMapper: RingtonesMapper

    @Inject
    lateinit var ringtoneHelper: RingtoneHelper

    @Inject
    lateinit var connectionStateService: IConnectionStateService

    @Inject
    lateinit var ringtonesAnalyticsHelper: RingtonesAnalyticsHelper

    init {
        // Injection runs once here. With a null component the lateinit fields stay unset, and
        // create fails on first access.
        component?.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Returns a SelectRingtoneViewModel for whatever modelClass is requested, cast unchecked
        // to T. Each call builds a new instance that shares the injected dependencies.
        return (SelectRingtoneViewModel(
            ringtonesInteractor,
            selectRingtoneScreenTransitions,
            ringtoneHelper,
            connectionStateService,
            ringtonesAnalyticsHelper,
            ringtonesMapper
        ) as T)
    }
}
