package net.evvotec.sip.ui.fragments.channels.search

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter

class `FoundChannelsFragment$$PresentersBinder` : PresenterBinder<FoundChannelsFragment>() {
    override fun a(): ArrayList<PresenterField<FoundChannelsFragment>> = arrayListOf(
        foundChannelsPresenterBinder()
    )

    inner class foundChannelsPresenterBinder : PresenterField<FoundChannelsFragment>("FoundChannelsPresenter", PresenterType.LOCAL, FoundChannelsPresenter::class.java) {
        override fun a(target: Any, presenter: MvpPresenter<*>) {
            (target as FoundChannelsFragment).foundChannelsPresenter = presenter as FoundChannelsPresenter
        }

        // The presenter is built via provideFoundChannelsPresenter. Both casts assume the target
        // is always a FoundChannelsFragment.
        override fun c(target: Any): MvpPresenter<*> = (target as FoundChannelsFragment).provideFoundChannelsPresenter()
    }

}
