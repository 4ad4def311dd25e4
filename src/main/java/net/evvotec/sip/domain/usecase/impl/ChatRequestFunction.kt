/*
 * Adapts one of two chat-request chains to a Java Function that takes a jid string, with kind
 * choosing the chain. Kind 0 requests a channel from the messaging repository and chains a channel
 * update. Any other kind filters XMPP authentication changes, then chains two group steps that use
 * the owner and the jid.
 */
package net.evvotec.sip.domain.usecase.impl

import java.util.function.Function

class ChatRequestFunction(
    private val owner: GetOrCreateOrRequestChatUseCaseImpl,
    private val kind: Int
) : Function<Any?, Any?> {
    override fun apply(p0: Any?): Any =
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the input is not a String; the other
                // branch has the same requirement.
                val jid = p0 as String
                owner.messagingRepository.requestChannel(jid)
                    .flatMap(RequestAndUpdateChannel1(owner)).n()
            }
            else -> {
                val jid = p0 as String
                owner.observeXmppAuthenticationChangesUseCase.execute(false)
                    .filter(RequestAndUpdateGroupMms1)
                    .q()
                    .flatMap(RequestAndUpdateGroupMms2(owner, jid))
                    .flatMap(RequestAndUpdateGroupMms3(owner)).n()
            }
        }
}
