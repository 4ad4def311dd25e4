/*
 * A closed set of singleton log categories: Sdk and PjSip at the top, and nine more under
 * SdkFeature. Because the class is sealed, a when over them can cover every case without an else.
 */
package com.daldevo.usip.sdk.utils.log

/**
 * Log categories of the SDK; [tag] is printed in front of each line.
 */
sealed class ULogType(val tag: String) {
    object Sdk : ULogType("Sdk")

    object PjSip : ULogType("PjSip")

    sealed class SdkFeature(tag: String) : ULogType(tag) {
        object AccountRegistration : SdkFeature("AccountRegistration")
        object Call : SdkFeature("Call")
        object Transport : SdkFeature("Transport")
        object IpChange : SdkFeature("IpChange")
        object Requests : SdkFeature("Requests")
        object AudioSettings : SdkFeature("AudioSettings")
        object AudioConferenceEvent : SdkFeature("AudioConferenceEvent")
        object CallTransferEvent : SdkFeature("CallTransferEvent")
        object Statistics : SdkFeature("Statistics")
    }

    /**
     * Printing a category gives its bare tag, such as IpChange, for the line prefix.
     */
    override fun toString(): String = tag
}
