package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.functions.Function

/**
 * Both kinds map any error to false; p0 must be a Throwable.
 */
class ErrorToFalseFunction(private val kind: Int) : Function<Any, Any> {
    override fun apply(p0: Any): Any =
        when (kind) {
            0 -> {
                val error = p0 as Throwable
                false
            }
            else -> {
                val error = p0 as Throwable
                false
            }
        }
}
