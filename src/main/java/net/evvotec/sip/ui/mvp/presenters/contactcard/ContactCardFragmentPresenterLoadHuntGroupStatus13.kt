/*
 * Fallback for a failed hunt group status query. It logs the throwable and substitutes an empty
 * status, so ObservableFlatMapSingle receives a value instead of an error.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import java.util.Optional
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus

internal class ContactCardFragmentPresenterLoadHuntGroupStatus13(val presenter: ContactCardFragmentPresenter) :
    Function<Throwable, SingleSource<Optional<AdvancedGroupStatus>>> {

    override fun apply(th: Throwable): SingleSource<Optional<AdvancedGroupStatus>> {
        presenter.logger.logError(th, null)
        return Single.just(Optional.empty())
    }
}
