package com.daldevo.uanalytics.event

/**
 * The app's predefined events; the value is the name the backends receive.
 */
enum class EventNames(private val eventName: String) : EventName {
    ACC_ASSISTANT_MENU("acc_assistant_menu"),
    ACC_CLOSED_CAPTIONING_ENABLED("acc_closed_captioning_enabled"),
    ACC_COLOR_CORRECTION_ENABLED("acc_color_correction_enabled"),
    ACC_ENABLED("acc_enabled"),
    ACC_ENABLED_SERVICES("acc_enabled_services"),
    ACC_FONT_SCALE("acc_font_scale"),
    ACC_HIGH_CONTRAST_FONTS_ENABLED("acc_high_contrast_fonts_enabled"),
    ACC_INVERT_COLOR_ENABLED("acc_invert_color_enabled"),
    ACC_LONG_TOUCH_DELAY("acc_long_touch_delay"),
    ACC_MONO_AUDIO_ENABLED("acc_mono_audio_enabled"),
    ACC_SOUND_BALANCE("acc_sound_balance"),
    ACC_TAP_DURATION("acc_tap_duration"),
    CALLING_NETWORK_EMPTY_MOBILE_NUMBER("calling_network_empty_mobile_number"),
    CALLING_NETWORK_LEARN_MORE("calling_network_learn_more"),
    CALLROUTING_PORTAL_OPENED("callrouting_portal_opened"),
    CALL_OUTGOING("call_outgoing"),
    CALL_OUTGOING_ERROR("call_outgoing_error"),
    CALL_RATING("call_rating"),
    CALL_STARTED("call_started"),
    CALL_THROUGH_DISABLED("call_through_disabled"),
    CALL_THROUGH_ENABLED("call_through_enabled"),
    CO_BRANDING_LOGO_DISPLAYED("co_branding_logo_displayed"),
    DB_SIZE("db_size"),
    EMERGENCY_PORTAL_OPENED("emergency_portal_opened"),
    END_USER_LICENSE_AGREEMENT_CLICKED("end_user_license_agreement_clicked"),
    FCM_TOKEN_RETRIEVE_ERROR("fcm_token_retrieve_error"),
    FCM_TOKEN_SENT("fcm_token_sent"),
    FEEDBACK_PROMPT_OPENED("feedback_prompt_opened"),
    LOGOUT("logout"),
    OPEN_ABOUT("open_about"),
    OPEN_CHAT("open_chat"),
    OPEN_SOURCE_NOTICE_CLICKED("open_source_notice_clicked"),
    PRIVACY_POLICY_CLICKED("privacy_policy_clicked"),
    WORKER_ACTION("worker_action");

    /**
     * Kotlin cannot implement a Java interface getter with a property, so getValue is written as a
     * function that returns the private eventName.
     */
    override fun getValue(): String = eventName
}
