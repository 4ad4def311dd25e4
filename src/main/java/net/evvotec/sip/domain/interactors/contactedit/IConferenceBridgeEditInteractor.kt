package net.evvotec.sip.domain.interactors.contactedit

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

/** Loads and saves conference bridges for the editor. */
interface IConferenceBridgeEditInteractor {
    fun getConferenceBridge(conferenceBridgeUri: Uri): Single<ConferenceBridgeContact>

    /**
     * Saves a new bridge (no uri) or the given one; with removeConflict a saved bridge with the
     * same number is replaced, otherwise the save fails with ContactAlreadyExists.
     */
    fun saveConferenceBridge(
        conferenceBridgeUri: Uri?,
        name: String,
        number: String,
        code: String,
        description: String?,
        removeConflict: Boolean
    ): Completable

    fun observeConferenceBridges(): Flowable<List<ConferenceBridgeContact>>
}
