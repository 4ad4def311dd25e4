package net.evvotec.sip.domain.interactors.e911

import android.net.Uri
import net.evvotec.sip.domain.model.e911.EmergencyPortalFeatureState
import rx.Observable
import rx.Single

interface IE911PortalInteractor {
    fun observeEmergencyPortalFeatureState(): Observable<EmergencyPortalFeatureState>

    fun getPortalUri(): Single<Uri>

    /** The fields posted to the portal so that it opens on the user's own address. */
    fun getFormFields(): Single<Map<String, String>>
}
