package net.evvotec.sip.domain.interactors.main

/**
 * Frees the user session's in-memory caches when the app goes to the background.
 */
interface ICacheCleaner {
    fun clean()
}
