/*
 * Summary of a series of values: maximum, minimum, average and last.
 */
package com.daldevo.usip.sdk.domain.statistics

data class UMathState(
    val max: Int,
    val min: Int,
    val avg: Int,
    val last: Int
)
