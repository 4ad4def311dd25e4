/*
 * Answers, records and clears whether the user accepted the agreement by passing each call
 * straight to the preferences object held by the agreement storage, with no caching of its own.
 */
package net.evvotec.sip.data.repository.agreement

import net.evvotec.sip.data.datasource.storages.AgreementStorage
import net.evvotec.sip.domain.repository.agreement.IAgreementRepository

class AgreementRepository(
    private val agreementStorage: AgreementStorage
) : IAgreementRepository {

    override fun isAgreementAccepted(): Boolean {
        return agreementStorage.prefs.isAgreementAccepted()
    }

    override fun acceptAgreement() {
        agreementStorage.prefs.acceptAgreement()
    }

    override fun clearAgreement() {
        agreementStorage.prefs.clearAgreement()
    }
}
