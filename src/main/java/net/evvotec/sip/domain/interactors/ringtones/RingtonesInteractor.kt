/*
 * Reads and stores the chosen ringtone through the ringtones repository, and narrows that
 * repository's ringtone list to the ones embedded in the app.
 */
package net.evvotec.sip.domain.interactors.ringtones

import net.evvotec.sip.data.model.settings.DefaultSystemRingtone
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.data.model.settings.RingtoneSource
import net.evvotec.sip.domain.repository.ringtones.IRingtonesRepository

class RingtonesInteractor(
    private val ringtonesRepository: IRingtonesRepository
) : IRingtonesInteractor {

    /**
     * With nothing stored the device's default ringtone is the selected one.
     */
    override fun getSelectedRingtone(): RingtoneSource =
        ringtonesRepository.getRingtone() ?: DefaultSystemRingtone

    override fun setSelectedRingtone(ringtone: RingtoneSource) {
        // Stored exactly as given; getSelectedRingtone reads it back.
        ringtonesRepository.setRingtone(ringtone)
    }

    /**
     * filterIsInstance keeps only EmbeddedRingtone entries and drops every other kind of ringtone
     * source.
     */
    override fun getEmbeddedRingtones(): List<EmbeddedRingtone> =
        ringtonesRepository.getRingtones().filterIsInstance<EmbeddedRingtone>()
}
