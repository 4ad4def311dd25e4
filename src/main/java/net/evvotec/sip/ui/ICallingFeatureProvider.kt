/*
 * Contract for checking whether calling is available and enabled, and for running an action for a
 * phone number.
 */
package net.evvotec.sip.ui

import io.reactivex.rxjava3.functions.Action

interface ICallingFeatureProvider {
    fun isFeatureAvailable(): Boolean
    fun isCallingEnabled(): Boolean
    fun runIfAvailable(action: Action?, phoneNumber: String?)
}
