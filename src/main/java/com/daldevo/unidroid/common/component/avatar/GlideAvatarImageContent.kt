/*
 * Renders the body of a Glide subcomposition for an avatar. It reads the request state from the
 * Glide scope and draws either a tinted placeholder or the loaded image. The stub resource, theme
 * colors and target size are fixed at construction, so one instance can be passed wherever a
 * composable taking the Glide scope is expected.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcompositionScope
import com.bumptech.glide.integration.compose.RequestState
import com.daldevo.unidroid.common.painter.forwardPainter
import com.daldevo.unidroid.core.theme.Colors

@OptIn(ExperimentalGlideComposeApi::class)
internal class GlideAvatarImageContent(
    private val stubResId: Int,
    private val colors: Colors,
    private val size: Dp,
) : @Composable (GlideSubcompositionScope) -> Unit {

    @Composable
    override fun invoke(scope: GlideSubcompositionScope) = with(scope) {
        when (state) {
            // Tinted stub while the avatar is loading or could not be loaded
            RequestState.Loading, RequestState.Failure -> {
                // SrcIn keeps the stub's shape but replaces its colors with the avatar stub tint.
                Image(
                    painter = painterResource(stubResId).forwardPainter(
                        colorFilter = ColorFilter.tint(
                            color = colors.avatarStubTint,
                            blendMode = BlendMode.SrcIn
                        )
                    ),
                    contentDescription = "avatar image stub",
                )
            }
            else -> {
                // Only this branch applies Modifier.size, so the stub draws at its resource's
                // intrinsic size while the loaded painter is forced to the avatar size.
                Image(
                    painter = painter,
                    contentDescription = "avatar image",
                    modifier = Modifier.size(size)
                )
            }
        }
    }
}
