package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.functions.Function

/**
 * Both kinds map any error to false; value must be a Throwable.
 */
class ErrorToFalseFunction(private val kind: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any =
        when (kind) {
            0 -> {
                val error = value as Throwable
                false
            }
            else -> {
                val error = value as Throwable
                false
            }
        }
}
