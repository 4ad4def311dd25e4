/*
 * Link span whose click runs the callback instead of URLSpan's default URL opening.
 */
package net.evvotec.sip.utils.extensions

import android.text.style.URLSpan
import android.view.View

class HrefLinkSpan(
    url: String,
    private val onLinkClick: () -> Unit,
) : URLSpan(url) {
    override fun onClick(widget: View) {
        onLinkClick()
    }
}
