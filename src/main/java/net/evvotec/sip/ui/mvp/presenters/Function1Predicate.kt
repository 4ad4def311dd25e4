/*
 * Adapts a Kotlin one-argument function to java.util.function.Predicate by returning its result.
 */
package net.evvotec.sip.ui.mvp.presenters

import java.util.function.Predicate

class Function1Predicate(
    @JvmField val kind: Int,
    @JvmField val function: Function1<Any?, Boolean>
) : Predicate<Any?> {
    override fun test(t: Any?): Boolean = function(t)
}
