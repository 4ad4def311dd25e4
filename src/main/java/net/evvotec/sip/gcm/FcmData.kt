/*
 * Parses an FCM RemoteMessage's data map into a JSONObject and extracts notification_type during
 * construction. If the map has a 'message' entry, that string is parsed as JSON. Otherwise every
 * map entry is copied into a new JSONObject. Parse failures are only logged and leave the affected
 * properties null, so callers must handle null data and notificationType. toString joins message
 * metadata for logging.
 */
package net.evvotec.sip.gcm

import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.json.JSONException
import org.json.JSONObject
import com.google.firebase.messaging.RemoteMessage

class FcmData(val remoteMessage: RemoteMessage) {
    val logger: Logger = LoggerFactory.getLogger(
        AppSoftwareLevel.Service, AppFeature.Common
    )
    var notificationType: String? = null
        private set
    var data: JSONObject? = null
        private set

    init {
        val dataStrMapFormat = remoteMessage.data
        val dataStr = dataStrMapFormat["message"]
        if (dataStr == null) {
            logger.debug("FCM data 'message' is empty, try to use new FCM data format.", null)
            val jsonData = JSONObject()
            for (key in dataStrMapFormat.keys) {
                val value = dataStrMapFormat[key]
                jsonData.put(key, value)
            }
            data = jsonData
            // As in the branch below, a missing 'notification_type' is only logged and
            // notificationType stays null.
            try {
                notificationType = data!!.getString("notification_type")
            } catch (exception: JSONException) {
                logger.error(exception, "Parsing of push notification failed", null)
            }
        } else {
            logger.debug("FCM data 'message' is not empty, try to use deprecated FCM data format.", null)
            try {
                // If the string is not valid JSON, both data and notificationType stay null. If
                // only notification_type is missing, data is still kept.
                data = JSONObject(dataStr)
                notificationType = data!!.getString("notification_type")
            } catch (exception: JSONException) {
                logger.error(exception, "Parsing of push notification failed", null)
            }
        }
    }

    override fun toString(): String {
        // Only message metadata and the type are included, never the data payload, so logging this
        // string does not print payload contents.
        return "messageId:" + remoteMessage.messageId +
            ", notificationType:" + notificationType +
            ", priority:" + remoteMessage.priority +
            ", originalPriority:" + remoteMessage.originalPriority +
            ", sentTime:" + remoteMessage.sentTime +
            ", ttl:" + remoteMessage.ttl +
            ", from:" + remoteMessage.from
    }

    companion object
}
