package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import rx.Single

/**
 * loadProfile returns an RxJava 1 Single, while saveProfile returns an RxJava 3 operator type.
 */
interface IProfileInteractor {
    val profileName: String
    val isSilentModeScheduled: Boolean

    fun getDeviceId(): String

    /** The signed-in user as a directory contact. */
    fun loadProfile(): Single<Contact>

    fun saveProfile(): SingleFlatMap<*, *>

    fun reset()

    fun isSilentModeActive(): Boolean

    /** Whether signing out should be confirmed first (silent mode is switched on). */
    fun shouldAskLogoutConfirmationIfRinging(): Boolean

    /** Signs the user out: ends the session and clears the user's data. */
    fun logoutConfirmed()

    fun isCallThroughAvailable(): io.reactivex.rxjava3.core.Single<Boolean>
}
