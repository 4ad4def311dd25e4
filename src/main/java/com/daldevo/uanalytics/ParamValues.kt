/*
 * Fixed set of parameter values sent as text. Each constant's value is its name in lower case, and
 * the constants are in alphabetical order. Only value reaches the backends, so renaming a constant
 * leaves the sent text unchanged, while editing a string changes it.
 */
package com.daldevo.uanalytics

/**
 * The app's predefined parameter values.
 */
enum class ParamValues(override val value: String) : ParamValue {
    CALL_NOT_AVAILABLE("call_not_available"),
    CALL_THROUGH("call_through"),
    CHANNELS_PUBLIC("channels_public"),
    CHANNELS_RECENT("channels_recent"),
    CHAT("chat"),
    CHAT_CHANNEL("chat_channel"),
    CHAT_PERSONAL("chat_personal"),
    CONTACT("contact"),
    EMERGENCY_DISABLED("emergency_disabled"),
    ERROR("error"),
    EXTERNAL_APP("external_app"),
    EXTERNAL_DISABLED("external_disabled"),
    FROM_SETTINGS("from_settings"),
    MULTIPLE("multiple"),
    /**
     * NO and YES send answers as the text no and yes, not as booleans.
     */
    NO("no"),
    NOTIFICATION("notification"),
    OFFLINE("offline"),
    PEOPLE("people"),
    PERMISSIONS_NOT_GRANTED("permissions_not_granted"),
    PROMISES("promises"),
    RECENTS("recents"),
    SEARCH("search"),
    SIMPLE("simple"),
    SINGLE("single"),
    SIP_NOT_REGISTERED("sip_not_registered"),
    STATE_MACHINE("state_machine"),
    SUCCESS("success"),
    TOP_CHANNELS_CHANNELS("top_channels_channels"),
    TOP_CHANNELS_PEOPLE("top_channels_people"),
    YES("yes");
}
