package net.evvotec.sip.domain.usecase

import android.net.Uri
import io.reactivex.rxjava3.core.Completable

/**
 * Makes a number the primary phone number (PPN) of the contact the uri names.
 */
interface UpdatePPNUseCase {
    fun execute(contactUri: Uri?, primaryPhone: String): Completable

    operator fun invoke(contactUri: Uri?, primaryPhone: String): Completable = execute(contactUri, primaryPhone)
}
