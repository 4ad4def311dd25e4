package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.utils.extensions.toRxJava1Single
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

    override fun call(value: Any?): Any? {
        // The HTTP upload slot (urn:xmpp:http:upload:0) for the record's file name and size.
        val record = second as UploadFileRecord
        @Suppress("UNCHECKED_CAST")
        return (interactor.messagingRepository.requestUploadSlot(record.fileName, record.fileSize) as io.reactivex.rxjava3.core.Single<Any>).toRxJava1Single()
    }
}
