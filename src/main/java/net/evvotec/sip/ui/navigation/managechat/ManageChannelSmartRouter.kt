package net.evvotec.sip.ui.navigation.managechat

import com.github.terrakok.cicerone.Router

/**
 * The create-chat flow's router: the Cicerone router plus the step the flow is on.
 */
class ManageChannelSmartRouter(val router: Router) {

    var currentStep: ManageChatStep = ManageChatStep.NONE

    /** Leaves the current screen; from the first screen the activity is left. */
    fun exit() {
        currentStep = ManageChatStep.NONE
        router.exit()
    }
}
