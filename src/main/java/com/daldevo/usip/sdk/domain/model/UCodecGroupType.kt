/*
 * Codec families, with UCodecType filing both PCMU and PCMA under G711.
 */
package com.daldevo.usip.sdk.domain.model

enum class UCodecGroupType {
    OPUS,
    G722,
    G711,
    G729
}
