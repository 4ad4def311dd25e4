/*
 * Builds display names for ringtones: embedded ones from the last path segment of their URI,
 * others from the system ringtone title.
 */
package net.evvotec.sip.utils

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import com.necam.mobileuc.R
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.utils.extensions.capitalize
import net.evvotec.sipdata.utils.TextUtil

@UserScope
class RingtoneHelper(val context: Context) {

    fun getEmbeddedRingtoneName(embeddedRingtone: EmbeddedRingtone): String {
        val ringtoneName = embeddedRingtone.uri.toString()
        // For example, a URI ending in "/soft_bell" splits into "soft" and "bell", and each is
        // capitalized and joined with a space; a URI with no '/' is split whole.
        return ringtoneName.substringAfterLast('/', ringtoneName).split('_')
            .joinToString(separator = TextUtil.SPACE) { word -> word.capitalize() }
    }

    fun getRingtoneTitle(ringtoneUri: Uri?): String? {
        return with(context) {
            // A null URI means mute and gets a fixed label, while an unresolvable ringtone yields
            // null.
            if (ringtoneUri == null) {
                getString(R.string.ringtone_mute)
            } else {
                RingtoneManager.getRingtone(this, ringtoneUri)
                    ?.getTitle(this)
            }
        }
    }
}
