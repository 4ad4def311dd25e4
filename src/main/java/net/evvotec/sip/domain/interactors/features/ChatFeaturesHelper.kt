package net.evvotec.sip.domain.interactors.features

import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureNotFoundException
import net.evvotec.sip.domain.model.messaging.Chat

/**
 * Answers chat feature questions from the last feature tree handed in (the root or the
 * "features.chat" node); with none yet, every feature counts as off.
 */
class ChatFeaturesHelper {

    var feature: Feature? = null

    fun isEnabled(name: String): Boolean {
        val root = feature ?: return false
        return try {
            Feature.findFeatureByName(name, root).enabled
        } catch (e: FeatureNotFoundException) {
            false
        }
    }

    fun isChatEnabled(): Boolean = isEnabled("features.chat.messaging")

    fun isSmsEnabled(): Boolean = isEnabled("features.chat.messaging.sms")

    fun isChannelsEnabled(): Boolean = isEnabled("features.chat.messaging.group")

    fun isJoinChannelAvailable(): Boolean = isChannelsEnabled()

    fun isMessagingAllowed(): Boolean = isEnabled("features.chat.messaging.group")

    fun isDmCarbonsEnabled(): Boolean = isEnabled("features.chat.messaging.single")

    fun isMuteFeatureEnabled(): Boolean = isChatEnabled()

    /** Whether messages may be written in [chat], by the feature its kind needs. */
    fun isChatAllowed(chat: Chat?): Boolean = when {
        chat == null -> false
        chat.isGroupMms() -> isEnabled("features.chat.messaging.groupMms")
        chat.isSms() || chat.isCompanySms() -> isSmsEnabled()
        chat.isGroup() -> isEnabled("features.chat.messaging.group")
        else -> isEnabled("features.chat.messaging.single")
    }
}
