package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

interface IUserAvatarRepository {
    fun getAvatar(): SingleSubscribeOn<*>

    /**
     * The avatar must already be Base64-encoded as a String.
     */
    fun uploadAvatar(base64Avatar: String): SingleFlatMapCompletable<*>
}
