/*
 * Action that sets the forward timeout when run: property 0 assigns value on an FmFmSettings
 * source, any other property passes it to a repository's applyForwardTimeout.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.settings.FmFmSettings

class FmFmPropertyAction(
    private val source: Any,
    private val property: Int,
    private val value: Long
) : Action {

    @Throws(Exception::class)
    override fun run() {
        when (property) {
            // The cast must match the property, or run throws ClassCastException.
            0 -> (source as FmFmSettings).forwardTimeout = value
            else -> (source as FmFmSettingsRepository).applyForwardTimeout(value)
        }
    }
}
