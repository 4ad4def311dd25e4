package net.evvotec.sip.domain.interactors.releasenotes

/**
 * The stored value names the release notes interactor reads and writes in the global storage.
 */
interface IReleaseNotesPreferences {
    companion object {
        const val LAST_SHOWN_RELEASE_VERSION = "last_shown_release_version"
    }
}
