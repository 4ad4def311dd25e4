/*
 * Tells the Moxy delegate of ChannelPropertiesFragment which presenter field the fragment has and
 * how to fill it. The fragment's own factory method creates the presenter, and bind stores it in
 * the channelPropertiesPresenter field.
 */
package net.evvotec.sip.ui.fragments.channels

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.ChannelPropertiesPresenter

// presenter binder for ChannelPropertiesFragment
class `ChannelPropertiesFragment$$PresentersBinder` : PresenterBinder<ChannelPropertiesFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<ChannelPropertiesFragment>> {
        val presenterBinders = ArrayList<PresenterField<ChannelPropertiesFragment>>(1)
        presenterBinders.add(channelPropertiesPresenterBinder())
        return presenterBinders
    }

    /**
     * The constructor arguments name the field, make it LOCAL, leave the third argument null and
     * give the presenter class.
     */
    inner class channelPropertiesPresenterBinder :
        PresenterField<ChannelPropertiesFragment>(
            "channelPropertiesPresenter",
            PresenterType.LOCAL,
            null,
            ChannelPropertiesPresenter::class.java
        ) {
        override fun providePresenter(delegated: ChannelPropertiesFragment): MvpPresenter<*> =
            delegated.provideChannelPropertiesPresenter()

        override fun bind(delegated: ChannelPropertiesFragment, presenter: MvpPresenter<*>) {
            // The cast fails with ClassCastException for a presenter of any other class.
            delegated.channelPropertiesPresenter = presenter as ChannelPropertiesPresenter
        }
    }
}
