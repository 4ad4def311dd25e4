/*
 * Supplies fallback notification content when an error occurs. Given a Throwable, it ignores the
 * error, sets the sender to a name formatted from the message's first and last names, and returns
 * the same content object it was built with.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.notifications.NotificationSenderInfo

class NotificationSenderFunction(
    private val message: Message,
    private val notificationContent: ShowMessageNotificationUseCaseImpl.NotificationContent,
    private val useCase: ShowMessageNotificationUseCaseImpl
) : Function<Any?, Any?> {
    override fun apply(p0: Any?): Any {
        // The cast requires the input to be a Throwable.
        val error = p0 as Throwable
        notificationContent.messageSender = NotificationSenderInfo(
            useCase.context.getString(
                com.necam.mobileuc.R.string.sender_name,
                message.senderFirstName,
                message.senderLastName
            ).trim(),
            null,
            null
        )
        return notificationContent
    }
}
