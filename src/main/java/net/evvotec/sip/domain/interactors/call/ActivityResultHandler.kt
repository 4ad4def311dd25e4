package net.evvotec.sip.domain.interactors.call

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import net.evvotec.sip.ui.MainActivity

/**
 * Result of the consent screen that MainActivity launches. Only RESULT_OK accepts the agreement; a
 * cancelled or any other result leaves it as it was.
 */
class ActivityResultHandler(
    private val activity: MainActivity,
    private val requestCode: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.agreementRepository.acceptAgreement()
        }
    }
}
