package net.evvotec.sip.domain.repository.about

import io.reactivex.rxjava3.core.Observable
import java.util.Optional

interface IAboutRepository {

    /** The co-branding logo's URL, again each time it changes; empty when the company has none. */
    fun observeCoBrandingLogoUrl(): Observable<Optional<String>>

    /** Forgets the stored about settings, at sign-out. */
    fun clearAboutSettings()
}
