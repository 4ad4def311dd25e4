/*
 * Wraps Kotlin lambdas as RxJava 1 Func1 and Action1 callbacks. RxFunction1Adapter runs mapper and
 * casts the result to the type picked by type, so a result of the wrong type fails with
 * ClassCastException inside the Rx chain. Every cast is nullable, so a null result passes any
 * branch.
 */
package net.evvotec.sip.data.repository.messaging

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import rx.Completable
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.functions.Func1
import java.util.Optional

class RxFunction1Adapter(val type: Int, val mapper: (Any?) -> Any?) :
    Func1<Any?, Any?> {

    override fun call(t: Any?): Any? {
        when (type) {
            // Codes 0 to 21 each pick a cast, and several codes share a target type; any other
            // value, negative ones included, casts to Presence.
            0 -> return mapper(t) as Single<*>?
            1 -> return mapper(t) as Observable<*>?
            2 -> return mapper(t) as UploadFileRecord?
            3 -> return mapper(t) as Completable?
            4 -> return mapper(t) as Single<*>?
            5 -> return mapper(t) as List<*>?
            6 -> return mapper(t) as Observable<*>?
            7 -> return mapper(t) as Observable<*>?
            8 -> return mapper(t) as MessageAttachment?
            9 -> return mapper(t) as MessageAttachment?
            10 -> return mapper(t) as UploadFileRecord?
            11 -> return mapper(t) as UploadFileRecord?
            12 -> return mapper(t) as Observable<*>?
            13 -> return mapper(t) as Completable?
            14 -> return mapper(t) as Optional<*>?
            15 -> return mapper(t) as ChatMessageDraft?
            16 -> return mapper(t) as Single<*>?
            17 -> return mapper(t) as Single<*>?
            18 -> return mapper(t) as Map<*, *>?
            19 -> return mapper(t) as Completable?
            20 -> return mapper(t) as Boolean?
            21 -> return mapper(t) as Boolean?
            else -> return mapper(t) as Presence?
        }
    }
}

class RxAction1Adapter(val type: Int, val mapper: (Any?) -> Any?) :
    Action1<Any?> {

    /**
     * Every type value runs mapper the same way, and its result is discarded.
     */
    override fun call(t: Any?) {
        when (type) {
            23 -> mapper(t)
            24 -> mapper(t)
            else -> mapper(t)
        }
    }
}
