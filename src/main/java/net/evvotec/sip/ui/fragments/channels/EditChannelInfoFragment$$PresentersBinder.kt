/*
 * Connects EditChannelInfoFragment to its presenter for the Moxy delegate. It declares one LOCAL
 * field, whose presenter the fragment's provideEditChannelInfoPresenter creates and bind assigns
 * to editChannelInfoPresenter.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.EditChannelInfoPresenter

// presenter binder for EditChannelInfoFragment
class `EditChannelInfoFragment$$PresentersBinder` : PresenterBinder<EditChannelInfoFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<EditChannelInfoFragment>> {
        val presenterBinders = ArrayList<PresenterField<EditChannelInfoFragment>>(1)
        presenterBinders.add(editChannelInfoPresenterBinder())
        return presenterBinders
    }

    inner class editChannelInfoPresenterBinder :
        PresenterField<EditChannelInfoFragment>(
            "editChannelInfoPresenter",
            PresenterType.LOCAL,
            null,
            EditChannelInfoPresenter::class.java
        ) {
        /**
         * The factory reads the fragment's injected fields and arguments, so injectDependencies
         * has to have succeeded first, or a lateinit access throws.
         */
        override fun providePresenter(delegated: EditChannelInfoFragment): MvpPresenter<*> =
            delegated.provideEditChannelInfoPresenter()

        override fun bind(delegated: EditChannelInfoFragment, presenter: MvpPresenter<*>) {
            // Any presenter not of class EditChannelInfoPresenter makes this cast throw.
            delegated.editChannelInfoPresenter = presenter as EditChannelInfoPresenter
        }
    }
}
