/*
 * Groups four on/off audio codec feature flags into one value.
 */
package com.daldevo.usip.sdk.domain.model

data class UAudioCodecConfig(
    val isVadEnable: Boolean,
    val isCngEnable: Boolean,
    val isPlcEnable: Boolean,
    val isPenhEnable: Boolean,
)
