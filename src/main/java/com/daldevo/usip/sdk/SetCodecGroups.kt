/*
 * Extension passing codec groups to codecStorage.setCodecGroups, without the runner.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.domain.model.UCodecGroupType

internal fun USipSdk.setCodecGroups(codecGroups: List<UCodecGroupType>) {
    codecStorage.setCodecGroups(codecGroups)
}
