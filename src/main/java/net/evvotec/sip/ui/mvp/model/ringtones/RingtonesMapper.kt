/*
 * Turns the app's embedded ringtones into named, sorted rows for the ringtone selection, and tells
 * whether a Uri is a resource of this app's package.
 */
package net.evvotec.sip.ui.mvp.model.ringtones

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.utils.RingtoneHelper

class RingtonesMapper(
    val context: Context,
    val ringtoneHelper: RingtoneHelper
) {

    /** A ringtone shipped with the app is a resource of this app's package. */
    fun Uri.isEmbeddedRingtone(): Boolean =
        scheme == ContentResolver.SCHEME_ANDROID_RESOURCE && authority == context.packageName

    /**
     * Sorting uses String order, so it is case-sensitive, and rows with equal names keep their
     * input order.
     */
    fun toSortedUiEmbeddedRingtonesList(ringtones: List<EmbeddedRingtone>): List<UiEmbeddedRingtone> =
        ringtones.map { UiEmbeddedRingtone(it.uri, ringtoneHelper.getEmbeddedRingtoneName(it)) }
            .sortedBy { it.name }
}
