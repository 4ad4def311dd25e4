package net.evvotec.sip.data.repository.configuration

import rx.functions.Func1

/**
 * Adapts a Kotlin function to an RxJava 1 [Func1]; [mode] tells the wrapping call sites apart.
 */
internal class FunctionAdapter2(
    private val mode: Int,
    private val f: Function1<Any?, Any?>
) : Func1<Any?, Any?> {
    /**
     * mode has no effect on behaviour. Every call forwards to f.
     */
    override fun call(input: Any?): Any? = f.invoke(input)
}
