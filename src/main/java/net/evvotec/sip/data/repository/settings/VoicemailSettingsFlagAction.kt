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
                    isEmailAttachmentEnabled = flag
                }

                1 -> {
                    isGreetingEnabled = flag
                }

                else -> {
                    isEmailNotificationEnabled = flag
                    if (flag) {
                        // Restore the addresses from the fetched settings
                        repository.fetchedSettings?.let {
                            notificationEmails = it.notificationEmails
                        }
                    } else {
                        // Attachments cannot stay enabled once notifications are off. Re-enabling
                        // restores the addresses from fetched settings but leaves attachments off.
                        isEmailAttachmentEnabled = false
                        notificationEmails = emptyArray()
                    }
                }
            }
        }
    }
}
