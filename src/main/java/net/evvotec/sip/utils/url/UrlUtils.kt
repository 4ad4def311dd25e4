/*
 * Parses a string into a Uri, adding an https scheme to bare host names and returning null if
 * parsing throws.
 */
package net.evvotec.sip.utils.url

import android.net.Uri

class UrlUtils {
    companion object {
        fun parseUrl(url: String): Uri? {
            try {
                var uri = Uri.parse(url)
                //Try to resolve uri without scheme (for example: my.link.com)
                val scheme = uri.scheme
                // A string with a slash, such as "site.org/page", is left without a scheme.
                if (scheme.isNullOrEmpty() && !url.contains("/")) {
                    uri = Uri.parse("https://$url")
                }
                return uri
            } catch (e: Exception) {
                return null
            }
        }
    }
}
