/*
 * Declares the dial pad's single view call, with no strategy annotation.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

interface IDialPadView : MvpView {
    fun clearHintOnClickInNumber(isClearHintOnClickInNumber: Boolean)
}
