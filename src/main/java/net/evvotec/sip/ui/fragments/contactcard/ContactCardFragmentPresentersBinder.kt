/*
 * Connects ContactCardFragment's presenter property to the MVP library. It declares a single local
 * presenter field with no tag. The library calls providePresenter to create the presenter through
 * the fragment's provideContactFragmentPresenter, and then calls bind to assign it.
 */
package net.evvotec.sip.ui.fragments.contactcard

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter

class `ContactCardFragment$$PresentersBinder` : PresenterBinder<ContactCardFragment>() {

    /**
     * The arguments are the property name, LOCAL presenter type, a null tag and the presenter
     * class.
     */
    inner class contactCardFragmentPresenterBinder : PresenterField<ContactCardFragment>("contactCardFragmentPresenter", PresenterType.LOCAL, null, ContactCardFragmentPresenter::class.java) {
        /**
         * The cast throws if the library supplies any other presenter type.
         */
        override fun bind(instance: ContactCardFragment, presenter: MvpPresenter<*>) {
            instance.contactCardFragmentPresenter = presenter as ContactCardFragmentPresenter
        }

        override fun providePresenter(instance: ContactCardFragment): MvpPresenter<*> {
            return instance.provideContactFragmentPresenter()
        }
    }

    override fun getPresenterFields(): ArrayList<PresenterField<ContactCardFragment>> {
        // The list is sized for its one field.
        val arrayList = ArrayList<PresenterField<ContactCardFragment>>(1)
        arrayList.add(contactCardFragmentPresenterBinder())
        return arrayList
    }
}
