/*
 * Fixed set of parameter keys. Each constant's value is its name in lower case, and the constants
 * are kept in alphabetical order. Only value reaches the backends, so renaming a constant leaves
 * the sent key unchanged, while editing a string changes the key every backend receives.
 */
package com.daldevo.uanalytics

/**
 * The app's predefined parameter keys.
 */
enum class ParamNames(override val value: String) : ParamName {
    AVG_MOS("avg_mos"),
    CALL_ID("call_id"),
    CALL_TYPE("call_type"),
    CHAT_MODE("chat_mode"),
    CHAT_TYPE("chat_type"),
    DESCRIPTION("description"),
    DURATION("duration"),
    FEEDBACK_TYPES("feedback_types"),
    FROM("from"),
    IQ_DESCRIPTOR("iq_descriptor"),
    IS_IN_BACKGROUND("is_in_background"),
    LOGO_URL("logo_url"),
    MESSAGE_TYPE("message_type"),
    NAME("name"),
    PACKAGE_NAMES("package_names"),
    RADIO_ACCESS_TECHNOLOGY("radio_access_technology"),
    REASON("reason"),
    RESULT("result"),
    SEARCH_OVER_CHANNELS_SOURCE("search_over_channels_source"),
    SEARCH_STRING_LENGTH("search_string_length"),
    SERVICE_ID("service_id"),
    SIP_REG_FLOW("sip_reg_flow"),
    SIZE("size"),
    SOURCE("source"),
    TLS_ENABLED("tls_enabled"),
    TYPE("type"),
    USER_ID("user_id"),
    VALUE("value"),
    WAITING_FOR_CONNECTION("waiting_for_connection");
}
