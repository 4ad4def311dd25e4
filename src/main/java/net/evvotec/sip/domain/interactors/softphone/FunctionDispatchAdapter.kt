/*
 * Lets one wrapped one-argument function serve several callback interfaces; the kind code fixed at
 * construction picks, within each entry point, which call is made with it. Only kind and function
 * are held, so calls can repeat in any order.
 */
package net.evvotec.sip.domain.interactors.softphone

import net.evvotec.sip.utils.ui.RecycleViewScrollAndItemsVisibilityListener
import rx.functions.Action1
import rx.functions.Func1
import sdk.pendo.io.PendoTouchDelegate
import sdk.pendo.io.actions.ActivationManager
import sdk.pendo.io.actions.GuidesManager
import sdk.pendo.io.activities.PendoGateActivity

// One adapter for many callbacks; kind selects which wrapped call is made.
class FunctionDispatchAdapter(val kind: Int, val function: Function1<Any?, Any?>) :
    Action1<Any?>, Func1<Any?, Any?>, sdk.pendo.io.d6.e_2<Any?>, sdk.pendo.io.d6.j_2<Any?, Any?>, sdk.pendo.io.d6.h_2<Any?> {
    /**
     * Kind 7 casts the function's result to List, every other kind to VisibleState; a result of
     * another type throws ClassCastException, while null passes either cast.
     */
    override fun c_4(p0: Any?): Any? {
        when (kind) {
            7 -> return function.invoke(p0) as List<*>?
            else -> return function.invoke(p0) as RecycleViewScrollAndItemsVisibilityListener.VisibleState?
        }
    }

    /**
     * Every kind, listed or not, runs the function on obj and drops its result.
     */
    override fun c(obj: Any?) {
        when (kind) {
            0 -> function.invoke(obj)
            1 -> function.invoke(obj)
            2 -> function.invoke(obj)
            3 -> function.invoke(obj)
            4 -> function.invoke(obj)
            5 -> function.invoke(obj)
            6 -> function.invoke(obj)
            8 -> function.invoke(obj)
            9 -> function.invoke(obj)
            10 -> function.invoke(obj)
            11 -> function.invoke(obj)
            12 -> function.invoke(obj)
            13 -> function.invoke(obj)
            14 -> function.invoke(obj)
            15 -> function.invoke(obj)
            else -> function.invoke(obj)
        }
    }

    /**
     * Kinds 18 to 20 each pick a named helper; any other kind uses the else helper.
     */
    override fun accept(obj: Any?) {
        when (kind) {
            18 -> PendoTouchDelegate.b(function, obj)
            19 -> ActivationManager.a(function, obj)
            20 -> ActivationManager.b(function, obj)
            else -> sdk.pendo.io.f9.a_2.e(function, obj)
        }
    }

    override fun apply(obj: Any?): Any? {
        when (kind) {
            25 -> return PendoGateActivity.f(function, obj)
            else -> return PendoGateActivity.d(function, obj)
        }
    }

    /**
     * Kinds 21 to 24 and 26 each pick their own helper; the rest share the else helper, whose
     * Boolean is returned.
     */
    override fun test(obj: Any?): Boolean {
        when (kind) {
            21 -> return GuidesManager.l(function, obj)
            22 -> return GuidesManager.k(function, obj)
            23 -> return GuidesManager.g(function, obj)
            24 -> return GuidesManager.j(function, obj)
            26 -> return PendoGateActivity.e(function, obj)
            else -> return sdk.pendo.io.f9.a_2.h(function, obj)
        }
    }
}
