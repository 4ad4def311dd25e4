package net.evvotec.sip.domain.interactors.releasenotes

import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes

import rx.Completable
import rx.Single

/**
 * Always yields empty release notes and never stores anything.
 */
class MockReleaseNotesInteractor : IReleaseNotesInteractor {
    override fun loadReleaseNotes(): Single<ReleaseNotes> = Single.just(ReleaseNotes.EMPTY)

    override fun saveReleaseNotes(notes: ReleaseNotes): Completable = Completable.complete()
}
