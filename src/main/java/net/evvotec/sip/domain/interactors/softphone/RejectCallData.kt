/*
 * Holds the caller, proxy, extension, session and callee details of a rejected call, with its own
 * hash and string form.
 */
package net.evvotec.sip.domain.interactors.softphone

data class RejectCallData(
    val callerDisplayName: String,
    val sipProxy: String,
    val userExtensionNumber: String,
    val sessionId: Int,
    val callee: String
) {
    /**
     * Hashes the same five properties that the generated equals compares, starting from sessionId,
     * so equal objects still hash equally.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + callerDisplayName.hashCode()
        result = 31 * result + sipProxy.hashCode()
        result = 31 * result + userExtensionNumber.hashCode()
        result = 31 * result + callee.hashCode()
        return result
    }

    override fun toString(): String {
        return "RejectCallData(sessionId=$sessionId, callerDisplayName=$callerDisplayName, sipProxy=$sipProxy, " +
            "userExtensionNumber=$userExtensionNumber, callee=$callee)"
    }
}
