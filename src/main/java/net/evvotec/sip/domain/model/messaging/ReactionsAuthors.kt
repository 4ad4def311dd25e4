package net.evvotec.sip.domain.model.messaging

/** Who set each reaction on a message: reaction to author jids. */
class ReactionsAuthors(
    @JvmField val messageId: String,
    @JvmField val reactions: Map<String, List<String>>
)
