/*
 * Lets the MVP library create and inject the fragment's one presenter: getPresenterFields returns
 * a single field descriptor, named presenter, LOCAL and with a null tag. Its providePresenter asks
 * the fragment to build an EditStatusMessagePresenter, and its bind stores that instance in the
 * fragment's presenter property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.EditStatusMessagePresenter

public class EditStatusMessageFragmentPresentersBinder : PresenterBinder<EditStatusMessageFragment>() {
    override fun getPresenterFields(): ArrayList<PresenterField<EditStatusMessageFragment>> {
        val arrayList: ArrayList<PresenterField<EditStatusMessageFragment>> =
            ArrayList<PresenterField<EditStatusMessageFragment>>(1)
        arrayList.add(presenterBinder())
        return arrayList
    }

    public inner class presenterBinder :
        PresenterField<EditStatusMessageFragment>("presenter", PresenterType.LOCAL, null, EditStatusMessagePresenter::class.java) {
        override fun bind(delegated: EditStatusMessageFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the library passes in a presenter of any other
            // type.
            delegated.presenter = presenter as EditStatusMessagePresenter
        }

        override fun providePresenter(delegated: EditStatusMessageFragment): MvpPresenter<*> {
            return delegated.provideStatusMessagePresenter()
        }
    }
}
