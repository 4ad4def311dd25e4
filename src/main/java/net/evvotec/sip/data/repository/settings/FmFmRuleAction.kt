/*
 * Action that changes the rule list of an FmFmSettings when run: type 0 appends the rule, and any
 * other type removes every rule equal to it.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.settings.FmFmSettings

class FmFmRuleAction(
    private val type: Int,
    private val rule: FmFmSettings.Rule,
    private val settings: FmFmSettings
) : Action {

    @Throws(Exception::class)
    override fun run() {
        when (type) {
            0 -> {
                // Adds to a copy and assigns it back, so the settings end up holding a new list
                // object.
                val list = ArrayList(settings.rules)
                list.add(rule)
                settings.rules = list
            }
            else -> {
                settings.rules = settings.rules.filter { it != rule }.toMutableList()
            }
        }
    }
}
