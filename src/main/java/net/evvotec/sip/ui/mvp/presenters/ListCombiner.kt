package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer

class ListCombiner<T : Any>() : Consumer<Throwable>, BiFunction<List<T>, List<T>, List<T>> {
    override fun accept(t: Throwable) {
        val error = t
        error.printStackTrace()
    }

    /**
     * The earlier list comes first: reduce hands the accumulated list as t1 and the next one as t2.
     * An item of both (a chat's partner among the contacts) is kept once, where it first comes.
     */
    override fun apply(t1: List<T>, t2: List<T>): List<T> {
        return (t1 + t2).distinct()
    }
}
