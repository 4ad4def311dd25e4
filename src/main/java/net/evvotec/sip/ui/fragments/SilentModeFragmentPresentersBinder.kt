/*
 * Tells the Moxy delegate which presenter field SilentModeFragment has and how to fill it.
 * providePresenter builds an instance through the fragment's @ProvidePresenter method, and bind
 * stores the supplied presenter into mPresenter.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSettingsPresenter

public class `SilentModeFragment$$PresentersBinder`
    : PresenterBinder<SilentModeFragment>() {

    override fun getPresenterFields(): java.util.ArrayList<PresenterField<SilentModeFragment>> = arrayListOf(
        mPresenterBinder()
    )

    inner class mPresenterBinder :
        PresenterField<SilentModeFragment>(
            "SilentModeSettingsPresenter",
            PresenterType.WEAK,
            null,
            SilentModeSettingsPresenter::class.java,
        ) {

        override fun bind(delegated: SilentModeFragment, presenter: MvpPresenter<*>) {
            // The cast holds for instances from providePresenter, which returns this type.
            delegated.mPresenter = (presenter as SilentModeSettingsPresenter)
        }

        override fun providePresenter(delegated: SilentModeFragment): MvpPresenter<*> =
            delegated.provideSilentModeSettingsPresenter()
    }
}
