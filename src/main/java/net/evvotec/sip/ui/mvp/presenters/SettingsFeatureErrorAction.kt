/*
 * Handles errors from feature-flag lookups on the settings screen by logging the Throwable with a
 * message naming the feature that could not be read; caseId picks the message. Case 0 also tells
 * the view that the emergency portal is unavailable, while the other cases only log and leave the
 * view as it is. Any caseId above 3 logs the external-numbers message. arg1 must be a Throwable,
 * or the cast throws before anything is logged.
 */
package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.ui.mvp.views.ISettingsView
import rx.functions.Action1

class SettingsFeatureErrorAction(val presenter: SettingsPresenter, val caseId: Int) : Action1<Any> {
    override fun call(arg1: Any) {
        when (caseId) {
            0 -> {
                arg1 as Throwable
                val logger = presenter.logger
                logger.error(
                        arg1,
                        "Failed to obtain features.settings.emergencyAddressModal status",
                        null,
                )
                (presenter.view as ISettingsView).makeEmergencyPortalAvailable(false)
            }
            1 -> {
                arg1 as Throwable
                presenter.logger.error(
                        arg1,
                        "Failed to obtain features.voice.callForwarding status",
                        null,
                )
            }
            2 -> {
                arg1 as Throwable
                presenter.logger.error(
                        arg1,
                        "Failed to obtain features.settings.outboundCallerIdFormAvailable status",
                        null,
                )
            }
            3 -> {
                arg1 as Throwable
                presenter.logger.error(
                        arg1,
                        "Failed to obtain features.voice.callBlockingForAndroid status",
                        null,
                )
            }
            else -> {
                arg1 as Throwable
                presenter.logger.error(
                        arg1,
                        "Failed to obtain features.voice.callsToExternalNumbers status",
                        null,
                )
            }
        }
    }
}
