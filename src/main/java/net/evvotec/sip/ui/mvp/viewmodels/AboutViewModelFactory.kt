/*
 * Builds AboutViewModel from dependencies that the profile component injects into the factory when
 * it is constructed.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import android.content.ClipboardManager
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.daldevo.uanalytics.IAnalytics
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.about.IAboutInteractor

class AboutViewModelFactory(
    private val profileComponent: ProfileComponent?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var aboutInteractor: IAboutInteractor

    @Inject
    lateinit var clipboardManager: ClipboardManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var analytics: IAnalytics

    init {
        // With a null component nothing is injected, and create then fails with an uninitialized
        // lateinit property error.
        profileComponent?.inject(this)
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Ignores modelClass and always builds an AboutViewModel, cast unchecked to the requested
        // type.
        return (AboutViewModel(
            aboutInteractor,
            clipboardManager,
            resources,
            analytics
        ) as T)
    }
}
