/*
 * Kotlin function object from a list of any items to a nullable value.
 */
package net.evvotec.sip.domain.interactors.chatshistory

internal class LocalCompanySmsGroupWithChatsMapper : (List<*>) -> Any? {
    override fun invoke(companySmsGroup: List<*>): Any? {
        throw NullPointerException()
    }
}
