/*
 * Builds a rating dialog descriptor from ISharedPrefs only while they say it should show; clear
 * resets that rating dialog state.
 */
package net.evvotec.sip.data.datasource.storages

import javax.inject.Singleton
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.ui.model.RatingDialogToShow

@Singleton
class DefaultDialogsToShowStorage(
    private val sharedPrefs: ISharedPrefs
) : DialogsToShowStorage {

    /**
     * Null means no dialog is due.
     */
    override fun getRatingDialogToShow(): RatingDialogToShow? =
        if (sharedPrefs.shouldShowRatingDialog())
            RatingDialogToShow(sharedPrefs)
        else
            null

    override fun clear() {
        sharedPrefs.clearRatingDialogState()
    }
}
