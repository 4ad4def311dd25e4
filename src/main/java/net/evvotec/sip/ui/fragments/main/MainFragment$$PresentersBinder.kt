/*
 * Lets Moxy create and attach MainFragment's four presenters, one field each: main screen, IPS
 * connection, presence and release notes. Moxy walks the list from getPresenterFields. For each
 * field it takes the presenter stored under that tag or, if there is none, calls the matching
 * provide method on the fragment. bind then writes the presenter into the fragment property named
 * by the tag.
 */
package net.evvotec.sip.ui.fragments.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter
import net.evvotec.sip.ui.mvp.presenters.PresencePresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.main.ReleaseNotesPresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `MainFragment$$PresentersBinder` : PresenterBinder<MainFragment>() {
    /**
     * WEAK, as are the next two fields; only the release notes field is LOCAL.
     */
    inner class mainFragmentPresenterBinder : PresenterField<MainFragment>("mainFragmentPresenter", PresenterType.WEAK, null, MainFragmentPresenter::class.java) {
        override fun bind(delegated: MainFragment, presenter: MvpPresenter<*>) {
            // Each bind casts, so a presenter of another type throws ClassCastException.
            delegated.mainFragmentPresenter = presenter as MainFragmentPresenter
        }

        override fun providePresenter(delegated: MainFragment): MvpPresenter<*> {
            // Each providePresenter defers to a provide method on the fragment, so how the
            // presenters are built is decided there.
            return delegated.provideMainPresenter()
        }
    }

    inner class ipsConnectionPresenterBinder : PresenterField<MainFragment>("ipsConnectionPresenter", PresenterType.WEAK, null, IpsConnectionPresenter::class.java) {
        override fun bind(delegated: MainFragment, presenter: MvpPresenter<*>) {
            delegated.ipsConnectionPresenter = presenter as IpsConnectionPresenter
        }

        override fun providePresenter(delegated: MainFragment): MvpPresenter<*> {
            return delegated.provideIpsConnectionPresenter()
        }
    }

    inner class presencePresenterBinder : PresenterField<MainFragment>("presencePresenter", PresenterType.WEAK, null, PresencePresenter::class.java) {
        override fun bind(delegated: MainFragment, presenter: MvpPresenter<*>) {
            delegated.presencePresenter = presenter as PresencePresenter
        }

        override fun providePresenter(delegated: MainFragment): MvpPresenter<*> {
            return delegated.providePresencePresenter()
        }
    }

    inner class releaseNotesPresenterBinder : PresenterField<MainFragment>("releaseNotesPresenter", PresenterType.LOCAL, null, ReleaseNotesPresenter::class.java) {
        override fun bind(delegated: MainFragment, presenter: MvpPresenter<*>) {
            delegated.releaseNotesPresenter = presenter as ReleaseNotesPresenter
        }

        override fun providePresenter(delegated: MainFragment): MvpPresenter<*> {
            return delegated.provideReleaseNotesPresenter()
        }
    }

    /**
     * Holds the four fields in the order they are added; the initial capacity 4 matches that
     * count.
     */
    override fun getPresenterFields(): List<PresenterField<MainFragment>> {
        val presenters = ArrayList<PresenterField<MainFragment>>(4)
        presenters.add(mainFragmentPresenterBinder())
        presenters.add(ipsConnectionPresenterBinder())
        presenters.add(presencePresenterBinder())
        presenters.add(releaseNotesPresenterBinder())
        return presenters
    }
}
