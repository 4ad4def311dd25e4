package net.evvotec.anymeeting.join.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.join.ui.lobby.LobbyViewModel
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationViewModel

/** Builds the join screens' view models from the join dependencies the host hands them. */
class JoinViewModelFactory(private val dependencies: JoinDependencies) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(LobbyViewModel::class.java) -> LobbyViewModel(dependencies.scheduleInteractor) as T
        modelClass.isAssignableFrom(JoinNavigationViewModel::class.java) ->
            JoinNavigationViewModel(dependencies.scheduleInteractor) as T
        else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
    }
}

/** A view model of [ownerProducer]'s store (this screen's by default), made with the join dependencies. */
inline fun <reified VM : ViewModel> Fragment.injectableFragmentViewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this }
): Lazy<VM> = viewModels(ownerProducer = ownerProducer, factoryProducer = { JoinViewModelFactory(findDependencies()) })
