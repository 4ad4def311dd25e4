/*
 * Declares one module-internal operation that updates a call's media state through pjsua2's
 * AudDevManager.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.domain.model.UCall
import org.pjsip.pjsua2.AudDevManager

internal interface MediaRepository {
    fun updateMediaState(call: UCall, audDevManager: AudDevManager)
}
