package lambdas

import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import rx.Single
import rx.functions.Func1

/**
 * ChatInteractor's numbered upload steps; the index picks the one. Index 8 (an RxJava 1 Func1)
 * takes the chat an upload goes to and gives the upload slot for the record (second).
 */
class IndexedLambda(
    val index: Int,
    val interactor: ChatInteractor,
    val first: Any?,
    val second: Any?
) : Func1<Any?, Any?> {

    override fun call(value: Any?): Any? =
        // No request for an HTTP upload slot (urn:xmpp:http:upload:0) is in this version, so the
        // record's upload fails here and the chain marks it with its upload error.
        Single.error<Any>(UnsupportedOperationException("No upload slot request for $first (index $index)"))
}
