/*
 * Logs a failure, cast to Throwable, through the calling utilities' logger.
 */
package net.evvotec.sip.utils.ui

import io.reactivex.rxjava3.functions.Consumer

    internal class CheckPhoneAndDoAction2<T : Any>(
        private val callingUtils: CallingUtils,
    ) : Consumer<T> {
        override fun accept(it: T) {
            callingUtils.logger.error(it as Throwable, null)
        }
    }
