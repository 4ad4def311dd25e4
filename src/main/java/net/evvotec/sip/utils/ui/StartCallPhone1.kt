/*
 * Acts on the result of a call permission request: when it is granted, it reads the call quality
 * and passes it to StartPhoneCallSubscription2, and when it is denied, it shows the no-permission
 * calling error.
 */
package net.evvotec.sip.utils.ui

import android.app.Activity
import net.evvotec.sipdata.utils.BasePermissionsManager
import rx.Observable
import rx.Subscription

class StartCallPhone1(
    private val callingUtils: CallingUtils,
    private val activity: Activity,
    private val phoneNumber: String,
    private val displayName: String?
): BasePermissionsManager.PermissionAction {

    override fun onPermissionGranted() {
        val next = StartPhoneCallSubscription2(callingUtils, activity, phoneNumber, displayName)
        // With no scheduler, fromCallable runs on the calling thread during subscribe, and any
        // exception it throws while reading the quality is shown as a network error.
        val subscription: Subscription = Observable.fromCallable { callingUtils.getCallQuality() }
            .subscribe(
                { quality -> next(quality) },
                {
                    callingUtils.showCallingError(
                        activity,
                        CallingUtils.CallingException.CallErrorType.NETWORK_ERROR,
                        phoneNumber
                    )
                }
            )
        callingUtils.subscriptions.add(subscription)
    }

    override fun onPermissionDenied() {
        callingUtils.showCallingError(activity, CallingUtils.CallingException.CallErrorType.NO_PERMISSION, phoneNumber)
    }
}
