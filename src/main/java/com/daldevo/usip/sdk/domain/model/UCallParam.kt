/*
 * Wraps a single UCall so it can be passed as an event parameter.
 */
package com.daldevo.usip.sdk.domain.model

data class UCallParam(
    val call: UCall,
)
