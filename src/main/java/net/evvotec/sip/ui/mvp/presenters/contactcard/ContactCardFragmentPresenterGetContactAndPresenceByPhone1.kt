/*
 * Maps a phone string to an observable of contact data, and answers the literal "anonymous"
 * without querying the interactor.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sipdata.utils.TextUtil

internal class ContactCardFragmentPresenterGetContactAndPresenceByPhone1(val presenter: ContactCardFragmentPresenter) : Function<String, Observable<*>> {

    override fun apply(str: String): Observable<*> {
        if (TextUtil.isEqual(str, "anonymous")) {
            // Emits a single triple of null, null and false, so downstream code still receives one
            // item for an anonymous caller.
            return Observable.just(Triple(null, null, false))
        }
        return presenter.contactCardInteractor.getContactAndPresenceByPhone(str)
    }
}
