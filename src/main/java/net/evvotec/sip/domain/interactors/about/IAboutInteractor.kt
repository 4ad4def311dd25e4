package net.evvotec.sip.domain.interactors.about

import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import java.util.Optional

/**
 * What the About screen shows.
 */
interface IAboutInteractor {
    /** The co-branding logo's address, when the company has one. */
    fun getCoBrandingLogoUrl(): SingleFlatMapObservable<Boolean, Optional<String>>
}
