/*
 * RxJava Action that swaps one rule of an FmFmSettings when run.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.settings.FmFmSettings

class FmFmRuleUpdateAction(
    val index: Int,
    val rule: FmFmSettings.Rule,
    val settings: FmFmSettings,
) : Action {
    override fun run() {
        // An index outside the list throws, and the original list object is not modified.
        settings.rules = settings.rules.toMutableList().also { it[index] = rule }
    }
}
