/*
 * Connects SearchSmsContactsFragment to Moxy's presenter handling. getPresenterFields returns one
 * field, which describes the presenter by tag, weak type and class. That field asks the fragment's
 * providePresenter for a new instance, and bind stores the instance into the fragment's presenter
 * property.
 */
package net.evvotec.sip.ui.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import net.evvotec.sip.ui.mvp.presenters.SearchSmsRecipientsPresenter

class `SearchSmsContactsFragment$$PresentersBinder` : PresenterBinder<SearchSmsContactsFragment>() {
	override fun getPresenterFields(): ArrayList<PresenterField<SearchSmsContactsFragment>> {
		val presenters = ArrayList<PresenterField<SearchSmsContactsFragment>>(1)
		presenters.add(presenterBinder())
		return presenters
	}

	inner class presenterBinder : PresenterField<SearchSmsContactsFragment>("SearchSmsRecipientsPresenter",
		PresenterType.WEAK, null, SearchSmsRecipientsPresenter::class.java) {
		override fun bind(container: SearchSmsContactsFragment, presenter: MvpPresenter<*>) {
			// The cast throws a ClassCastException if a presenter of another type arrives for this
			// field.
			container.presenter = presenter as SearchSmsRecipientsPresenter
		}

		override fun providePresenter(delegated: SearchSmsContactsFragment): MvpPresenter<*> {
			return delegated.providePresenter()
		}
	}
}
