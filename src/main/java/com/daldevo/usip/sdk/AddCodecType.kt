/*
 * Extension forwarding one codec type straight to codecStorage, outside the runner.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.model.UCodecType

internal fun USipSdk.addCodecType(codecType: UCodecType) {
    codecStorage.addCodecType(codecType)
}
