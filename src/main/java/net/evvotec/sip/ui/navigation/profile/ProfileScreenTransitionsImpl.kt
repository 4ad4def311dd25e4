/*
 * Implements forward navigation from the main profile screen over the shared ProfileSmartRouter.
 * Every open method first sets the router's currentStep to the ProfileStep of the destination and
 * then pushes that destination with Cicerone's navigateTo. This keeps the step-based back handlers
 * in the other profile transitions classes in sync with the screen on top. Back navigation from
 * here is left entirely to the router.
 */
package net.evvotec.sip.ui.navigation.profile

import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen

import net.evvotec.sip.ui.mvp.transitions.profile.ProfileScreenTransitions

class ProfileScreenTransitionsImpl(
    private val router: ProfileSmartRouter
) : ProfileScreenTransitions {
    /**
     * No step check here: the profile screen delegates back handling straight to the router.
     */
    override fun onBack() {
        router.onBack()
    }

    override fun openSilentModeSettings() {
        // Inside router.apply, currentStep and ciceroneRouter are the router's members, so each
        // open method mutates the shared router state.
        router.apply {
            currentStep = ProfileStep.SILENT_MODE_SETTINGS
            val silentModeScreen: FragmentScreen = FragmentScreen {
                SilentModeSettingsScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(silentModeScreen)
        }
    }

    override fun openFmFmSettings() {
        router.apply {
            currentStep = ProfileStep.FMFM_SETTINGS
            val fmFmScreen = FragmentScreen {
                FmFmSettingsScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(fmFmScreen)
        }
    }

    override fun openStatusSelect() {
        router.apply {
            currentStep = ProfileStep.PRESENCE_STATUS_SELECT
            val statusSelectScreen = FragmentScreen {
                StatusSelectScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(statusSelectScreen)
        }
    }

    override fun openEditStatusMessage() {
        router.apply {
            currentStep = ProfileStep.EDIT_STATUS_MESSAGE
            val editStatusScreen = FragmentScreen {
                EditStatusMessageScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(editStatusScreen)
        }
    }

    override fun openCallSettings() {
        router.apply {
            currentStep = ProfileStep.CALL_SETTINGS
            // The "Settings" key lets NetworkCallingSettingScreenTransitionsImpl return here later
            // with backTo.
            val callSettingsScreen =
                FragmentScreen("Settings") { factory ->
                    CallSettingsScreenCreator().create(factory)
                }
            ciceroneRouter.navigateTo(callSettingsScreen)
        }
    }

    override fun openMeetingSettings() {
        router.apply {
            currentStep = ProfileStep.MEETING_SETTINGS
            val meetingSettingsScreen = FragmentScreen {
                MeetingSettingsScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(meetingSettingsScreen)
        }
    }

    override fun openHuntGroups() {
        router.apply {
            currentStep = ProfileStep.HUNT_GROUPS
            val huntGroupsScreen = FragmentScreen {
                HuntGroupsScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(huntGroupsScreen)
        }
    }

    override fun openContactSettings(userId: String) {
        router.apply {
            currentStep = ProfileStep.CONTACT_SETTINGS
            // Contact settings open as an activity screen built from an Intent for the given
            // userId, unlike the other destinations here, which are fragments.
            val settingsScreen = ActivityScreen {
                ContactSettingsScreenCreator(userId).create(it)
            }
            ciceroneRouter.navigateTo(settingsScreen)
        }
    }

    override fun openVoicemailSettings() {
        router.apply {
            currentStep = ProfileStep.VOICEMAIL_SETTINGS
            val intent = FragmentScreen {
                VoicemailSettingsScreenCreator().create(it)
            }
            ciceroneRouter.navigateTo(intent)
        }
    }
}
