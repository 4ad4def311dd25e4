/*
 * Action that swaps two positions of an FmFmSettings rule list in place when run; an index outside
 * the list throws IndexOutOfBoundsException.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.model.settings.FmFmSettings
import java.util.Collections

class FmFmSwapAction(
    private val settings: FmFmSettings,
    private val fromIndex: Int,
    private val toIndex: Int
) : Action {

    @Throws(Exception::class)
    override fun run() {
        Collections.swap(settings.rules, fromIndex, toIndex)
    }
}
