package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

/**
 * The profile and settings host as its presenter sees it.
 */
interface IProfileActivityView : MvpView
