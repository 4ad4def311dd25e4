package net.evvotec.sip.ui.model

import androidx.fragment.app.FragmentActivity
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.ui.dialogs.AppRatingDialog

/**
 * The app rating dialog that is due; a screen shows it when it resumes.
 */
class RatingDialogToShow(private val sharedPrefs: ISharedPrefs) {

    /** Not while the screen finishes, once the rating is no longer due, or when it is already shown. */
    fun canShow(activity: FragmentActivity): Boolean =
        !activity.isFinishing && sharedPrefs.shouldShowRatingDialog() &&
            activity.supportFragmentManager.findFragmentByTag(TAG) == null

    fun show(activity: FragmentActivity) {
        AppRatingDialog().show(activity.supportFragmentManager, TAG)
    }

    private companion object {
        const val TAG = "AppRatingDialog"
    }
}
