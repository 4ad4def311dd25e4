package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Moxy's generated view state (written by hand); the view has no commands.
 */
class `IProfileActivityView$$State` : MvpViewState<IProfileActivityView>(), IProfileActivityView
