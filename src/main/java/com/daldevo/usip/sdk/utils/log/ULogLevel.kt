package com.daldevo.usip.sdk.utils.log

/**
 * Log levels with the pjsip level numbers they stand for.
 */
enum class ULogLevel(val value: Int) {
    ERROR(1),
    WARNING(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5);

    companion object {
        /** The level of a pjsip log entry; null for a number outside 1..5. */
        fun fromLevel(level: Int): ULogLevel? = values().firstOrNull { it.value == level }
    }
}
