package net.evvotec.sip.domain.interactors.ringtones

import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.data.model.settings.RingtoneSource

/**
 * The incoming-call ringtone: the one chosen and the ones shipped with the app.
 */
interface IRingtonesInteractor {

    fun getSelectedRingtone(): RingtoneSource

    fun setSelectedRingtone(ringtone: RingtoneSource)

    fun getEmbeddedRingtones(): List<EmbeddedRingtone>
}
