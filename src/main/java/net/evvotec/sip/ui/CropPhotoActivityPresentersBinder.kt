/*
 * Binds CropPhotoActivity's presenter field for Moxy. It declares one field named presenter with a
 * fixed tag, creates the presenter from the activity's component and intent, and assigns the
 * presenter back to the activity by cast.
 */
package net.evvotec.sip.ui

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.CropPhotoActivityPresenter

class CropPhotoActivityPresentersBinder : PresenterBinder<CropPhotoActivity>() {
    override fun getPresenterFields(): ArrayList<PresenterField<CropPhotoActivity>> {
        val presenterBinders = ArrayList<PresenterField<CropPhotoActivity>>(1)
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    /**
     * Creates the presenter the same way as the activity's provideAvatarPickerPresenter. bind
     * casts the presenter, so a presenter of any other type would throw ClassCastException.
     */
    inner class presenterBinder : PresenterField<CropPhotoActivity>("presenter", PresenterType.WEAK, null, CropPhotoActivityPresenter::class.java) {
        override fun bind(target: CropPhotoActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CropPhotoActivityPresenter
        }

        override fun providePresenter(delegated: CropPhotoActivity): MvpPresenter<*> {
            return CropPhotoActivityPresenter(delegated.getComponent(), delegated.intent)
        }

        override fun getTag(delegated: CropPhotoActivity): String? {
            return "CropPhotoActivityPresenter"
        }
    }
}
