/*
 * Tells the MVP library about the one presenter field in FoundChannelsFragment. The library gets
 * the presenter from the fragment's provider method and then writes it into foundChannelsPresenter
 * through bind.
 */
package net.evvotec.sip.ui.fragments.channels.search

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter

class `FoundChannelsFragment$$PresentersBinder` : PresenterBinder<FoundChannelsFragment>() {
    override fun getPresenterFields(): List<PresenterField<FoundChannelsFragment>> = arrayListOf(
        foundChannelsPresenterBinder()
    )

    /**
     * Registers the field by its name as a LOCAL presenter with no tag and with
     * FoundChannelsPresenter as its class.
     */
    inner class foundChannelsPresenterBinder : PresenterField<FoundChannelsFragment>("foundChannelsPresenter", PresenterType.LOCAL, null, FoundChannelsPresenter::class.java) {
        override fun bind(target: FoundChannelsFragment, presenter: MvpPresenter<*>) {
            // The cast expects the presenter to be of the class declared above.
            target.foundChannelsPresenter = presenter as FoundChannelsPresenter
        }

        // The presenter is built via provideFoundChannelsPresenter.
        override fun providePresenter(target: FoundChannelsFragment): MvpPresenter<*> = target.provideFoundChannelsPresenter()
    }

}
