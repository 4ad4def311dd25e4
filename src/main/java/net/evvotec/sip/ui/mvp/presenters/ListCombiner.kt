package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer

class ListCombiner() : Consumer<Any?>, BiFunction<Any?, Any?, Any?> {
    override fun accept(t: Any?) {
        val error = t as Throwable
    }

    /**
     * t2 must be an Iterable and t1 a Collection; otherwise the casts throw.
     */
    override fun apply(t1: Any?, t2: Any?): Any? {
        return (t2 as Iterable<Any?>).Y(t1 as Collection<Any?>).x() as Any
    }
}
