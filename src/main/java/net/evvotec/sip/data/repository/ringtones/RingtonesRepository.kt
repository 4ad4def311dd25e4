/*
 * Stores the chosen ringtone as one nullable string and turns it back into either a RingtoneSource
 * or a playable Uri. The encoding has three cases: null means the default system ringtone, an
 * empty string means silent, and any other value is a URI string. setRingtone writes that
 * encoding. getRingtone and getRingtoneUri both read it back and apply the same fallback rules. A
 * URI that is not embedded, and that either has the app's own package as its authority or cannot
 * be resolved by RingtoneManager, is treated as the default ringtone.
 */
package net.evvotec.sip.data.repository.ringtones

import android.media.RingtoneManager
import android.net.Uri
import net.evvotec.sip.data.datasource.storages.IRingtonesStorage
import net.evvotec.sip.data.model.settings.DefaultSystemRingtone
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.data.model.settings.RingtoneSource
import net.evvotec.sip.data.model.settings.SystemRingtone
import net.evvotec.sip.domain.repository.ringtones.IRingtonesRepository
import net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper

class RingtonesRepository(
    private val ringtonesStorage: IRingtonesStorage,
    private val ringtonesMapper: RingtonesMapper
) : IRingtonesRepository {

    override fun getRingtones(): ArrayList<RingtoneSource?> {
        // Every stored entry is wrapped as an EmbeddedRingtone, whatever its scheme.
        return ArrayList(ringtonesStorage.getRingtones().map { EmbeddedRingtone(Uri.parse(it.toString())) })
    }

    override fun getRingtone(): RingtoneSource {
        return when (val uri = ringtonesStorage.getRingtone()?.let { Uri.parse(it) }) {
            null -> DefaultSystemRingtone

            // An empty stored string compares equal to Uri.EMPTY here, so the silent choice saved
            // by setRingtone comes back as SystemRingtone(null).
            Uri.EMPTY -> SystemRingtone(null)

            else -> when {
                // The embedded check runs first, so embedded URIs are never dropped by the
                // authority or resolution checks below.
                with(ringtonesMapper) { uri.isEmbeddedRingtone() } -> EmbeddedRingtone(uri)
                uri.authority == ringtonesMapper.context.packageName -> DefaultSystemRingtone
                // RingtoneManager returns null for a URI it cannot resolve, for example a deleted
                // file, and that case drops to DefaultSystemRingtone.
                RingtoneManager.getRingtone(ringtonesMapper.context, uri) != null -> SystemRingtone(uri)
                else -> DefaultSystemRingtone
            }
        }
    }

    /**
     * Follows the same decisions as getRingtone but yields a Uri; null means silent.
     */
    override fun getRingtoneUri(): Uri? {
        val value = ringtonesStorage.getRingtone()
        val ringtoneHelper = ringtonesMapper.ringtoneHelper
        return when {
            // The system default ringtone URI is tried first, then getValidRingtoneUri as a second
            // choice.
            value == null -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                ?: RingtoneManager.getValidRingtoneUri(ringtoneHelper.context)

            // An empty value stands for a silent ringtone
            value.isEmpty() -> null

            else -> {
                val uri = Uri.parse(value)
                val context = ringtonesMapper.context
                // This condition is the same as the checks getRingtone uses to fall back to
                // DefaultSystemRingtone, so both methods agree on which stored values are invalid.
                if (!with(ringtonesMapper) { uri.isEmbeddedRingtone() } &&
                    (uri.authority == context.packageName || RingtoneManager.getRingtone(context, uri) == null)
                ) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                        ?: RingtoneManager.getValidRingtoneUri(ringtoneHelper.context)
                } else {
                    uri
                }
            }
        }
    }

    /**
     * Inverse of getRingtone: a silent SystemRingtone is stored as an empty string, while
     * DefaultSystemRingtone, a null source or any other type is stored as null.
     */
    override fun setRingtone(source: RingtoneSource?) {
        ringtonesStorage.setRingtone(
            when (source) {
                is EmbeddedRingtone -> source.uri.toString()
                is SystemRingtone -> source.uri?.toString().orEmpty()
                else -> null
            }
        )
    }
}
