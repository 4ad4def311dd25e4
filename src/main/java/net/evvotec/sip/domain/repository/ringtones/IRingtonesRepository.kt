/*
 * Lists ringtone sources, reads and sets the chosen one, and gives its Uri. Every one of these
 * values may be null.
 */
package net.evvotec.sip.domain.repository.ringtones

import android.net.Uri

import java.util.ArrayList

import net.evvotec.sip.data.model.settings.RingtoneSource

interface IRingtonesRepository {

    fun getRingtones(): ArrayList<RingtoneSource?>

    fun getRingtone(): RingtoneSource?

    fun setRingtone(ringtone: RingtoneSource?)

    fun getRingtoneUri(): Uri?
}
