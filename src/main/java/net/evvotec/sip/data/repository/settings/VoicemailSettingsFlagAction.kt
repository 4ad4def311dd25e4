/*
 * Sets one flag of the repository's draft voicemail settings when run as an RxJava Action: type 0
 * sets forwarding, 1 sets custom greeting, and any other type sets notifications.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action

class VoicemailSettingsFlagAction(
    val repository: VoicemailSettingsRepository,
    val flag: Boolean,
    val type: Int
) : Action {

    override fun run() {
        repository.draftSettings.apply {
            when (type) {
                0 -> {
                    isForwardingEnabled = flag
                }

                1 -> {
                    isCustomGreeting = flag
                }

                else -> {
                    isNotificationEnabled = flag
                    // When fetched settings are null, enabling notifications leaves the draft's
                    // addresses as they were.
                    if (flag) {
                        // Restore the addresses from the fetched settings
                        repository.fetchedSettings?.let {
                            notificationAddresses = it.notificationAddresses
                        }
                    } else {
                        // Disabling notifications also turns forwarding off and clears the draft's
                        // addresses.
                        isForwardingEnabled = false
                        notificationAddresses = emptyArray()
                    }
                }
            }
        }
    }
}
