/*
 * Syncs fetched and draft voicemail settings as an RxJava Action: code 0 copies the draft PIN into
 * the fetched settings, 1 resets the draft from the fetched ones, 2 clears PIN-confirmed on both,
 * and any other code sets it on both.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action

class VoicemailSettingsSyncAction(
    val repository: VoicemailSettingsRepository,
    val code: Int
) : Action {

    override fun run() {
        when (code) {
            0 -> {
                val pinCode = repository.draftSettings.pin
                repository.fetchedSettings?.pin = pinCode
                repository.draftSettings.pin = pinCode
            }

            1 -> {
                repository.fetchedSettings?.let {
                    // The draft gets a copy, so later field assignments on it leave the fetched
                    // settings unchanged.
                    repository.draftSettings = it.copy()
                }
            }

            2 -> {
                repository.fetchedSettings?.isPinConfirmed = false
                repository.draftSettings.isPinConfirmed = false
            }

            else -> {
                repository.fetchedSettings?.isPinConfirmed = true
                repository.draftSettings.isPinConfirmed = true
            }
        }
    }
}
