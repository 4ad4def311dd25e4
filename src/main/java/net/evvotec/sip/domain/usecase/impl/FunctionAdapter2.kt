package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import rx.Completable
import rx.Single
import rx.functions.Func1

// Wraps a Kotlin function as an rx Func1; 'kind' selects the result type the function's value is cast to.
class FunctionAdapter2(
    val kind: Int,
    val function: Function1<Any?, Any?>
) : Func1<Any?, Any?> {

    /**
     * Kinds 0, 5, 6 and 7 share the Single cast with unknown kinds; a null result passes every
     * cast, a wrong type throws ClassCastException.
     */
    @Suppress("CAST_NEVER_SUCCEEDS", "IMPLICIT_CAST_TO_ANY")
    override fun call(input: Any?): Any? = when (kind) {
        0, 5, 6, 7 -> function.invoke(input) as Single<*>?
        1, 2 -> function.invoke(input) as ChatMessageDraft?
        3 -> function.invoke(input) as Completable?
        4 -> function.invoke(input) as Collection<*>?
        else -> function.invoke(input) as Single<*>?
    }
}
