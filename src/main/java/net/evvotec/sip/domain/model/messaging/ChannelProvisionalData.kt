package net.evvotec.sip.domain.model.messaging

/** The name, description and privacy of a channel being created, kept until it is created. */
class ChannelProvisionalData(
    @JvmField val name: String,
    @JvmField val description: String,
    @JvmField val isPrivate: Boolean
)
