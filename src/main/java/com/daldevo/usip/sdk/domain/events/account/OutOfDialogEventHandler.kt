/*
 * Single callback that takes an OnOutOfDialogResponseParam; UOutOfDialogEventHandler_Factory binds
 * it to UOutOfDialogEventHandler.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.domain.model.OnOutOfDialogResponseParam

interface OutOfDialogEventHandler {
    fun onOutOfDialogEvent(param: OnOutOfDialogResponseParam)
}
