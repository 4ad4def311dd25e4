package net.evvotec.sip.ui.mvp.model.e911

import android.net.Uri

/**
 * What the emergency portal page is loaded with: its address and the form fields posted to it.
 */
data class E911FormRequestData(
    val uri: Uri,
    val fields: Map<String, String>
)
