/*
 * Builds one hunt group status query for each trigger emission. The interactor's Single is
 * observed on the Android main thread. On subscribe it shows a loading state, on failure it
 * reports the error to the view, and it then recovers into an empty status so the outer stream
 * keeps running.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext
import java.util.Optional
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus

internal class ContactCardFragmentPresenterLoadHuntGroupStatus1(val presenter: ContactCardFragmentPresenter, val huntGroupId: Int) :
    Function<Unit, SingleSource<Optional<AdvancedGroupStatus>>> {

    override fun apply(unit: Unit): SingleSource<Optional<AdvancedGroupStatus>> {
        val huntGroupStatus = presenter.contactCardInteractor.getAdvancedGroupStatus(huntGroupId)
        val scheduler = AndroidSchedulers.mainThread()
        val observeOn = SingleObserveOn(huntGroupStatus, scheduler)
        val doOnSubscribe = SingleDoOnSubscribe(observeOn, ContactCardFragmentPresenterLoadHuntGroupStatus11(presenter))
        // This sits after observeOn, so its view calls run on the main thread.
        val doOnError = SingleDoOnError(doOnSubscribe, ContactCardFragmentPresenterLoadHuntGroupStatus12(presenter))
        // doOnError sees the original failure before SingleResumeNext replaces it with an empty
        // status, so the failure never reaches flatMapSingle.
        return SingleResumeNext(doOnError, ContactCardFragmentPresenterLoadHuntGroupStatus13(presenter))
    }
}
