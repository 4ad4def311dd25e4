package net.evvotec.sip.domain.repository.logo

import io.reactivex.rxjava3.core.Single
import java.io.InputStream

/** Images fetched by URL, such as the company logo. */
interface IImageRepository {
    fun downloadImage(url: String): Single<InputStream>
}
