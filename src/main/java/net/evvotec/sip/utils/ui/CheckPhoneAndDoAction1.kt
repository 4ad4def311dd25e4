/*
 * Handles the Boolean result of an external-call policy check: an allowed number runs the call
 * action through the calling feature provider, while a refused one records the disabled call and
 * shows the external-calls-disabled dialog.
 */
package net.evvotec.sip.utils.ui

import android.app.Activity
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.ui.ICallingFeatureProvider

    internal class CheckPhoneAndDoAction1<T : Any>(
        private val callingUtils: CallingUtils,
        private val provider: ICallingFeatureProvider?,
        private val action: Action,
        private val phoneNumber: String,
        private val activity: Activity,
    ) : Consumer<T> {
        override fun accept(it: T) {
            // The value is cast to Boolean, so any other type of T fails here with
            // ClassCastException.
            val validPhone = it as Boolean
            val phone = phoneNumber

            with(callingUtils) {
                if (validPhone) {
                    // With no provider, the call does not run and only an error is logged.
                    provider?.let {
                        it.runIfAvailable(action, phone)
                    } ?: logger.error("Can't execute call, callingExecutor is not provided", null)
                } else {
                    callAnalytics.trackCallDisabled(ParamValues.EXTERNAL_DISABLED)
                    DialogUtils.showCallsDisabledDialog(
                        activity,
                        R.string.external_calls_disabled_description,
                        phone
                    )
                }
            }
        }
    }
