package net.evvotec.sip.domain.interactors.releasenotes

import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import rx.Completable
import rx.Single

/**
 * The release notes of the running version, to be shown once, and recording that they were shown.
 */
interface IReleaseNotesInteractor {
    fun loadReleaseNotes(): Single<ReleaseNotes>

    fun saveReleaseNotes(notes: ReleaseNotes): Completable
}
