/*
 * Builds a Glide request from the given manager that loads the avatar's URL under the context's
 * theme. The builder passed in is ignored and replaced by this new request.
 */
package com.daldevo.unidroid.common.component.avatar

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

internal class GlideAvatarRequest(
    val manager: RequestManager,
    val url: AvatarContent.Url,
    val context: Context
) : (RequestBuilder<*>) -> RequestBuilder<*> {

    override fun invoke(it: RequestBuilder<*>): RequestBuilder<*> = manager
        .load(url.url)
        .theme(context.theme)
}
