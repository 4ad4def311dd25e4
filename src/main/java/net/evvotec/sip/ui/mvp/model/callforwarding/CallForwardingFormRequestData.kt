package net.evvotec.sip.ui.mvp.model.callforwarding

import android.net.Uri

/**
 * What the call routing page is loaded with: its address and a fresh routing token.
 */
data class CallForwardingFormRequestData(
    val uri: Uri,
    val token: String
)
