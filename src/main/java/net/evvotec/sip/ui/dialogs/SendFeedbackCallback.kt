/*
 * Turns loaded feedback data into a prefilled email: it formats the feedback text from the source
 * string and the data's brand, carrier, platform, model, app version and integration id, then
 * starts an email intent to the configured recipient and subject.
 */
package net.evvotec.sip.ui.dialogs

import android.widget.Toast
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.apprating.FeedbackData
import net.evvotec.sip.utils.IntentUtils
import net.evvotec.sip.utils.ui.ToastExt

class SendFeedbackCallback(private val dialog: AppRatingDialog) : (FeedbackData?) -> Unit {
    override fun invoke(feedbackData: FeedbackData?) {
        // A null result does nothing; if no app can handle the email intent, a long toast tells
        // the user instead.
        feedbackData?.run {
            val context = dialog.requireContext()
            val source = context.getString(R.string.feedback_source)
            val bodyText = dialog.requireContext().getString(
                R.string.feedback_text,
                source,
                brandName,
                carrier,
                devicePlatform,
                deviceModelOs,
                appVersion,
                integrationId
            )
            val recipient = context.getString(R.string.feedback_email)
            val subject = context.getString(R.string.feedback_subject)
            val intent = IntentUtils.createEmailIntent(recipient, subject, bodyText)
            if (!IntentUtils.startActivitySafely(context, intent)) {
                ToastExt.show(context, R.string.no_activity_found, Toast.LENGTH_LONG)
            }
        }
    }
}
