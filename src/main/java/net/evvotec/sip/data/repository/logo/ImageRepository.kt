/*
 * Downloads an image through the images API and returns the response body's byte stream as a
 * single-value Rx result.
 */
package net.evvotec.sip.data.repository.logo

import io.reactivex.rxjava3.core.Single
import java.io.InputStream
import net.evvotec.sip.data.datasource.rest.apis.api.ImagesApi
import net.evvotec.sip.domain.repository.logo.IImageRepository
import okhttp3.ResponseBody

class ImageRepository(private val imagesApi: ImagesApi) : IImageRepository {
    override fun downloadImage(url: String): Single<InputStream> =
        imagesApi.fetchImage(url).map(ResponseBody::byteStream)
}
