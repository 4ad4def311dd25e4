/*
 * Declares a file-private RxJava consumer that accepts Throwable values.
 */
package net.evvotec.sip.data.repository.device

import io.reactivex.rxjava3.functions.Consumer

private class CpuErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = throw NullPointerException()
}
