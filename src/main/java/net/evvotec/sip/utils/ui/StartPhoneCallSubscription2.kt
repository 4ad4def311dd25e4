/*
 * Decides how to place a call once the call quality is known. Missing network or a quality of 0
 * ends in a calling error. A valid number on a live activity is then sent to the call screen in
 * transfer mode. Otherwise it goes through the activity's calling feature provider with its
 * emergency and external-call rules, or, with no provider, to callStarter.
 */
package net.evvotec.sip.utils.ui

import android.app.Activity
import android.content.Intent
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import net.evvotec.sip.ui.ICallingFeatureProvider
import net.evvotec.sipdata.utils.phone.PhoneUtils

    internal class StartPhoneCallSubscription2(
        private val callingUtils: CallingUtils,
        private val activity: Activity,
        private val phoneNumber: String,
        private val contactName: String?
    ) : (Int?) -> Unit {
        override fun invoke(quality: Int?) {
            with(callingUtils) {
                if (!isNetworkConnected()) {
                    showCallingError(activity, CallingUtils.CallingException.CallErrorType.NETWORK_ERROR, phoneNumber)
                } else if (quality != null && quality == 0) {
                    showCallingError(activity, CallingUtils.CallingException.CallErrorType.NOT_REGISTERED, phoneNumber)
                } else if (PhoneUtils.isValidNumber(phoneNumber)) {
                    // Returning early avoids starting an activity or showing a dialog on a
                    // finishing or destroyed activity.
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    // In transfer mode the number is not dialled; it goes to the call screen with
                    // the transfer action and the result_phone_number extra.
                    if (isTransferMode()) {
                        // CallActivity by name: the calls screen, which this helper does not otherwise need.
                        val intent = Intent().setClassName(activity, "net.evvotec.sip.ui.CallActivity")
                        intent.action = "net.evvotec.sip.ui.ACTION_TRANSFER_CALL"
                        intent.putExtra("result_phone_number", phoneNumber)
                        activity.startActivity(intent)
                    } else if (activity is ICallingFeatureProvider) {
                        val provider = activity as ICallingFeatureProvider
                        val action = Action {
                            callStarter.makeCall(phoneNumber, contactName)
                        }
                        // This number is refused with the emergency-disabled dialog only when the
                        // provider reports the feature unavailable.
                        if (PhoneUtils.isSameNumber(phoneNumber, "911") && !provider.isFeatureAvailable()) {
                            callAnalytics.trackCallDisabled(ParamValues.EMERGENCY_DISABLED)
                            DialogUtils.showCallsDisabledDialog(activity, R.string.emergency_calls_disabled_description, phoneNumber)
                        } else {
                            // Only numbers longer than the maximum extension length, and only
                            // while calling is not enabled, wait for the external-call policy; all
                            // others go straight to the provider.
                            if (!provider.isCallingEnabled() && phoneNumber.length > maxExtensionLength.invoke()) {
                                val externalCallCheck = externalCallPolicy.isExternalCallAllowed(phoneNumber)
                                val scheduler: Scheduler = AndroidSchedulers.mainThread()
                                // The policy result is delivered on the main thread, where the
                                // consumers show dialogs.
                                val single: Single<Boolean> = SingleObserveOn(externalCallCheck, scheduler)
                                val observer = ConsumerSingleObserver(
                                    CheckPhoneAndDoAction1<Boolean>(
                                        callingUtils,
                                        provider,
                                        action,
                                        phoneNumber,
                                        activity
                                    ),
                                    CheckPhoneAndDoAction2<Throwable>(callingUtils)
                                )
                                single.subscribe(observer)
                                // The observer is kept in disposables so the pending check can be
                                // disposed with the others.
                                disposables.add(observer)
                            } else {
                                provider.runIfAvailable(action, phoneNumber)
                            }
                        }
                    } else {
                        callStarter.makeCall(phoneNumber, contactName)
                    }
                }
            }
        }
    }
