/*
 * An RxJava action that, when run, resets the state object held by the contacts list interactor's
 * repository.
 */
package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.functions.Action

class ContactsListAction
    (
    private val interactor: ContactsListInteractor,
) : Action {

    override fun run() {
        interactor.repository.getState().reset()
    }
}
