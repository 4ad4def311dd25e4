package net.evvotec.sip.data.repository.settings

import android.util.Base64
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import java.io.File
import net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi
import net.evvotec.sip.domain.repository.settings.IUserAvatarRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

/** The user's own avatar on the server: its address, and the upload of a new picture. */
class UserAvatarRepository(private val avatarApi: AvatarApi) : IUserAvatarRepository {

    /** Emits the avatar's address (empty when the user has none). */
    override fun getAvatar() =
        avatarApi.getAvatar()
            .map { it.url.orEmpty() }
            .subscribeOn(Rx3Schedulers.ioScheduler()) as SingleSubscribeOn<*>

    /** Reads the picture at [avatarPath], encodes it in Base64 and uploads it. */
    override fun uploadAvatar(avatarPath: String) =
        Single.fromCallable { Base64.encodeToString(File(avatarPath).readBytes(), Base64.NO_WRAP) }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .flatMapCompletable { encoded -> avatarApi.uploadAvatar(AvatarApi.AvatarUploadRequest(encoded)) } as SingleFlatMapCompletable<*>
}
