package net.evvotec.sip.domain.usecase.impl

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.UpdatePPNUseCase

/**
 * Stores the PPN through the contact store, for the signed-in account. A missing uri fails the
 * Completable with IllegalArgumentException.
 */
class UpdatePPNUseCaseImpl(
    private val contactRepository: IContactRepository,
    private val accountInfoRepository: IAccountInfoRepository
) : UpdatePPNUseCase {

    override fun execute(contactUri: Uri?, primaryPhone: String): Completable = Completable.defer {
        if (contactUri == null) {
            Completable.error(IllegalArgumentException("The contact uri is missing"))
        } else {
            contactRepository.updatePPN(contactUri, primaryPhone, accountInfoRepository.getAccountInfo())
        }
    }
}
