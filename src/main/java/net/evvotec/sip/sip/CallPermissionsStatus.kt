/*
 * A two-state result of the call permission check: Granted or NotGranted.
 */
package net.evvotec.sip.sip

sealed class CallPermissionsStatus {
    object Granted : CallPermissionsStatus()
    object NotGranted : CallPermissionsStatus()
}
