/*
 * Function object that only calls destroy on the AudioConferenceStorage it is given; it holds no
 * state, so one shared instance serves all callers.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage

/**
 * Destroys the given audio conference storage.
 */
internal object UCallConferenceRepositoryDestroy : (AudioConferenceStorage) -> Unit {
    override fun invoke(storage: AudioConferenceStorage) {
        storage.destroy()
    }
}
