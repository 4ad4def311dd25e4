/*
 * Creates the meeting screens' view models with one factory and gives fragments a lazy delegate
 * that uses it. The factory takes the first branch that matches the requested class and passes in
 * the interactors that view model needs. Any other class throws IllegalArgumentException. The
 * delegate calls findDependencies when the view model is first made. It uses the fragment's own
 * store by default, and another owner can be passed to share a model.
 */
package net.evvotec.anymeeting.meeting.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.ui.features.e2e.attendee.EndToEndAttendeeViewModel
import net.evvotec.anymeeting.meeting.ui.features.e2e.host.EnableEndToEndHostViewModel
import net.evvotec.anymeeting.meeting.ui.features.pager.PagerMeetingViewModel
import net.evvotec.anymeeting.meeting.ui.features.video.VideoViewModel

/** Builds the meeting screens' view models from the meeting dependencies the host hands them. */
class MeetingViewModelFactory(private val dependencies: MeetingDependencies) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // The check passes when the built class is the requested class or a subclass of it, so the
        // unchecked cast to T holds.
        modelClass.isAssignableFrom(EndToEndAttendeeViewModel::class.java) ->
            EndToEndAttendeeViewModel(dependencies.meetingConfigInteractor, dependencies.meetingInteractor) as T
        modelClass.isAssignableFrom(EnableEndToEndHostViewModel::class.java) ->
            EnableEndToEndHostViewModel(dependencies.meetingConfigInteractor) as T
        modelClass.isAssignableFrom(VideoViewModel::class.java) -> VideoViewModel(dependencies.meetingInteractor) as T
        modelClass.isAssignableFrom(PagerMeetingViewModel::class.java) -> PagerMeetingViewModel(dependencies.meetingInteractor) as T
        else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
    }
}

/** A view model of [ownerProducer]'s store (this screen's by default), made with the meeting dependencies. */
inline fun <reified VM : ViewModel> Fragment.injectableFragmentViewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this }
): Lazy<VM> = viewModels(ownerProducer = ownerProducer, factoryProducer = { MeetingViewModelFactory(findDependencies()) })
