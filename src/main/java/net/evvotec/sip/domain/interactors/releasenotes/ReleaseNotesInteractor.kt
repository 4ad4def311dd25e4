/*
 * Chooses which release notes to show once for each app version, on the io scheduler, by comparing
 * the running version with the last shown version kept in global storage.
 */
package net.evvotec.sip.domain.interactors.releasenotes

import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.utils.rx.RxSchedulers

import rx.Completable
import rx.Single

class ReleaseNotesInteractor(
    private val descriptions: List<ReleaseNotes>,
    private val systemSettingsRepository: ISystemSettingsRepository,
    private val globalStorage: IGlobalStorage,
) : IReleaseNotesInteractor {

    /**
     * Finds the notes whose version equals the running one, or EMPTY if none match. Example:
     * stored 1.0, running 1.1 gives store 1.1 and return the 1.1 notes; calling again returns
     * EMPTY.
     */
    override fun loadReleaseNotes(): Single<ReleaseNotes> {
        return Single.fromCallable {
            val currentVersion = systemSettingsRepository.getAppVersion()
            val lastShownVersion = globalStorage.getValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION)
            val foundRelease = descriptions.firstOrNull { currentVersion == it.version } ?: ReleaseNotes.EMPTY
            var textForShow = foundRelease

            // A first run with nothing stored records the version but still returns the found
            // notes.
            if (lastShownVersion == null) {
                globalStorage.putValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION, currentVersion)
            } else if (lastShownVersion == currentVersion) {
                textForShow = ReleaseNotes.EMPTY
            } else {
                globalStorage.putValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION, currentVersion)
            }
            textForShow
        }.subscribeOn(RxSchedulers.io())
    }

    override fun saveReleaseNotes(notes: ReleaseNotes): Completable {
        return Completable.fromAction {
            // Stores the given notes' version as last shown, so a later load for that version
            // returns EMPTY.
            globalStorage.putValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION, notes.version)
        }.subscribeOn(RxSchedulers.io())
    }
}
