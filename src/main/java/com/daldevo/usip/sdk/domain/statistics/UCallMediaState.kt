/*
 * Holds the sent and received level values for a call.
 */
package com.daldevo.usip.sdk.domain.statistics

data class UCallMediaState(
    val sentLevel: Int,
    val receivedLevel: Int
)
