/*
 * Lets the MVP library find and fill the fragment's presenter field. getPresenterFields returns a
 * single descriptor, whose providePresenter asks the fragment for a new presenter and whose bind
 * stores the result in ContactsSearchFragment.presenter.
 */
package net.evvotec.sip.ui.fragments.contactsearch

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.contactsearch.ContactsSearchFragmentPresenter

class `ContactsSearchFragment$$PresentersBinder`: PresenterBinder<ContactsSearchFragment>() {
    /**
     * Получение списка полей презентеров фрагмента
     *
     * @return список PresenterField
     */
    override fun getPresenterFields(): ArrayList<PresenterField<ContactsSearchFragment>> {
        val arrayList: ArrayList<PresenterField<ContactsSearchFragment>> = ArrayList<PresenterField<ContactsSearchFragment>>(1)
        arrayList.add(presenterBinder())
        return arrayList
    }

    /**
     * Describes the field named presenter as a LOCAL presenter with a null tag, built from
     * ContactsSearchFragmentPresenter.
     */
    inner class presenterBinder : PresenterField<ContactsSearchFragment>("presenter", PresenterType.LOCAL, null, ContactsSearchFragmentPresenter::class.java) {
        override fun bind(obj: ContactsSearchFragment, presenter: MvpPresenter<*>) {
            // The cast holds as long as the library passes back the presenter created by
            // providePresenter.
            obj.presenter = presenter as ContactsSearchFragmentPresenter
        }

        override fun providePresenter(obj: ContactsSearchFragment): MvpPresenter<*> {
            return obj.provideContactSearchFragmentPresenter()
        }
    }
}
