/*
 * Declares reading, setting and clearing whether the agreement was accepted.
 */
package net.evvotec.sip.domain.repository.agreement

interface IAgreementRepository {
    fun isAgreementAccepted(): Boolean
    fun acceptAgreement()
    fun clearAgreement()
}
