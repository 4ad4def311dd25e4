/*
 * Extension forwarding a list of codec types straight to codecStorage.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.model.UCodecType

internal fun USipSdk.addCodecTypes(codecTypes: List<UCodecType>) {
    codecStorage.addCodecTypes(codecTypes)
}
