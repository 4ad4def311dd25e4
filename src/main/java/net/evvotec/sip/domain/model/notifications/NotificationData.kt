package net.evvotec.sip.domain.model.notifications

import java.io.Serializable

/** The action a notification carries into its pending intent, with its extras. */
class NotificationData(val type: NotificationActionType) : Serializable {

    var action: NotificationAction? = null

    val extras: HashMap<String, Serializable?> = HashMap()

    fun putExtra(key: String, value: Serializable?) {
        extras[key] = value
    }
}
