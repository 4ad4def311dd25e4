/*
 * Declares SilentModeScheduleFragment's one LOCAL presenter field, "mPresenter", to Moxy. The
 * fragment's provideSilentModeSchedulePresenter builds the presenter, and bind assigns it to
 * mPresenter.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSchedulePresenter

/**
 * Binds the fragment's presenter fields (Moxy's generated binder, written by hand).
 */
class `SilentModeScheduleFragment$$PresentersBinder` : PresenterBinder<SilentModeScheduleFragment>() {
    /**
     * The class argument must match mPresenter's type, or the cast in bind fails.
     */
    inner class mPresenterBinder : PresenterField<SilentModeScheduleFragment>("mPresenter", PresenterType.LOCAL, null, SilentModeSchedulePresenter::class.java) {
        override fun bind(delegated: SilentModeScheduleFragment, presenter: MvpPresenter<*>) {
            // Writes the presenter into mPresenter, not into a field named presenter.
            delegated.mPresenter = presenter as SilentModeSchedulePresenter
        }

        override fun providePresenter(delegated: SilentModeScheduleFragment): MvpPresenter<*> {
            // Called only when Moxy has no presenter stored for this field yet.
            return delegated.provideSilentModeSchedulePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<SilentModeScheduleFragment>> {
        val presenters = ArrayList<PresenterField<SilentModeScheduleFragment>>(1)
        // The capacity of 1 matches the single field listed.
        presenters.add(mPresenterBinder())
        return presenters
    }
}
