/*
 * Declares a file-private RxJava consumer that receives a Reactive Streams Subscription.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Consumer
import org.reactivestreams.Subscription

private class SoundTypeConsumer : Consumer<Subscription> {
    override fun accept(t: Subscription) = throw NullPointerException()
}
