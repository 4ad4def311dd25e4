package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

interface IUserAvatarRepository {
    fun getAvatar(): SingleSubscribeOn<*>

    /**
     * The avatar is the picture file at [avatarPath]; it is sent Base64-encoded.
     */
    fun uploadAvatar(avatarPath: String): SingleFlatMapCompletable<*>
}
