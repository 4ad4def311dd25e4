package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.ui.model.RatingDialogToShow

/**
 * The dialogs a screen shows on its own when they are due.
 */
interface DialogsToShowStorage {
    fun getRatingDialogToShow(): RatingDialogToShow?
    fun clear()
}
