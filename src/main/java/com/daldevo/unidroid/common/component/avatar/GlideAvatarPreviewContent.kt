package com.daldevo.unidroid.common.component.avatar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.daldevo.unidroid.common.preview.UnidroidPreview

private class GlideAvatarPreviewContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val context = LocalContext.current
        val requestManager = Glide.with(context)

        // The avatar preview reads LocalGlideRequestManager, so a Glide request manager bound to the
        // preview context is provided around it.
        CompositionLocalProvider(LocalGlideRequestManager provides requestManager) {
            UnidroidPreview(
                content = { AvatarPreviewContainer(AvatarSize.Standard) }
            )
        }
    }
}
