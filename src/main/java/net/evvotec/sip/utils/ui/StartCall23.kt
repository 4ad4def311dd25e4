/*
 * Logs a received error, cast to Throwable, as a warning through the calling utilities' logger.
 */
package net.evvotec.sip.utils.ui

import io.reactivex.rxjava3.functions.Consumer

    internal class StartCall23<T : Any>(
        private val callingUtils: CallingUtils,
    ) : Consumer<T> {
        override fun accept(throwable: T) {
            callingUtils.logger.warning(throwable as Throwable, null)
        }
    }
