/*
 * Draws a square avatar in one of three preset sizes, clipped to a circle or a rounded square. It
 * shows one of three contents: an image loaded by Glide, a bundled icon on a colored fill, or
 * initials. The size enum sets both the avatar's side and the room kept for the presence mark. The
 * main Avatar builds AvatarMetadata from the size and indicator, hands it to AvatarCutOutDrawer
 * through drawWithLayer on the content box, and composes the indicator image on top as a sibling.
 */
package com.daldevo.unidroid.common.component.avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcomposition
import com.daldevo.unidroid.common.modifer.drawWithLayer
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R

/**
 * The Glide request manager avatars load their URLs with; without one, Glide's for the context.
 */
val LocalGlideRequestManager = staticCompositionLocalOf<RequestManager?> { null }

/**
 * size is the side of the whole avatar. indicatorSize is the square kept for the presence mark,
 * and it also sets the cut radius: Standard gives 12/2 + 2 = 8dp.
 */
enum class AvatarSize(val size: Dp, val indicatorSize: Dp) {
    Small(24.dp, 8.dp),
    Standard(40.dp, 12.dp),
    Large(64.dp, 16.dp),
}

enum class AvatarShape {
    Circle,
    RoundedSquare;

    /**
     * Rounded corners are a fifth of the side: 24dp gives 4.8dp, 40dp gives 8dp and 64dp gives
     * 12.8dp.
     */
    internal fun shape(size: AvatarSize): Shape =
        if (this == Circle) CircleShape else RoundedCornerShape(size.size / 5)
}

/**
 * The presence mark in the bottom-right corner; None draws none and cuts nothing.
 */
enum class AvatarIndicator(val res: Int?) {
    /**
     * The null res is what Avatar checks to skip composing the indicator Image.
     */
    None(null),
    Available(R.drawable.unidroid_indicator_available),
    Away(R.drawable.unidroid_indicator_away),
    Busy(R.drawable.unidroid_indicator_busy),
    OnBreak(R.drawable.unidroid_indicator_on_break),
}

/**
 * ResourceAvatar draws the icon tinted white and uses the constant's name as its content
 * description.
 */
enum class AvatarIcon(val res: Int) {
    External(R.drawable.unidroid_avatar_external),
    VideoConference(R.drawable.unidroid_avatar_video_conference),
}

/**
 * Default also fills the initials variant in Avatar.
 */
enum class AvatarBackground(val color: Color) {
    Default(Color(0xFF7A7F87)),
}

/**
 * An avatar for an image address; no address gives the default icon.
 */
@Composable
fun Avatar(
    imageUri: String?,
    modifier: Modifier = Modifier,
    shape: AvatarShape = AvatarShape.Circle,
    size: AvatarSize = AvatarSize.Standard,
    indicator: AvatarIndicator = AvatarIndicator.None,
) {
    // Only null or "" fall back to the default Resource content; a blank address such as " " still
    // goes to Glide as a Url.
    Avatar(
        modifier = modifier,
        content = if (imageUri.isNullOrEmpty()) AvatarContent.Resource() else AvatarContent.Url(imageUri),
        shape = shape,
        size = size,
        indicator = indicator,
    )
}

/**
 * Main overload, which the String overload forwards to. The outer box is size.size, the content is
 * clipped inside it, and the indicator sits outside that clip.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun Avatar(
    modifier: Modifier = Modifier,
    content: AvatarContent,
    shape: AvatarShape = AvatarShape.Circle,
    size: AvatarSize = AvatarSize.Standard,
    indicator: AvatarIndicator = AvatarIndicator.None,
) {
    // The cut radius is half the indicator square plus the 2dp stroke: Small's 8dp gives 6dp, and
    // Large's 16dp gives 10dp.
    val metadata = AvatarMetadata(
        indicatorRes = indicator.res,
        indicatorSpaceSize = size.indicatorSize,
        indicatorStrokeSize = 2.dp,
        cutRadius = size.indicatorSize / 2 + 2.dp,
        shapeSize = size.size,
    )
    Box(modifier = modifier.size(size.size)) {
        // drawWithLayer comes before clip in the chain, so it wraps the already clipped content;
        // swapping the two changes what the cut-out drawer receives.
        Box(
            modifier = Modifier
                .matchParentSize()
                .drawWithLayer(AvatarCutOutDrawer(metadata))
                .clip(shape.shape(size)),
            contentAlignment = Alignment.Center
        ) {
            when (content) {
                is AvatarContent.Url -> {
                    val context = LocalContext.current
                    // A provided LocalGlideRequestManager wins; otherwise the avatar uses Glide's
                    // manager for the current context.
                    val manager = LocalGlideRequestManager.current ?: Glide.with(context)
                    // requestBuilderTransform replaces Glide's builder with the one
                    // GlideAvatarRequest returns, cast unchecked to RequestBuilder<Drawable> as
                    // the subcomposition expects.
                    GlideSubcomposition(
                        model = content.url,
                        modifier = Modifier.testTag("avatar_url"),
                        requestBuilderTransform = {
                            @Suppress("UNCHECKED_CAST")
                            GlideAvatarRequest(manager, content, context).invoke(it) as RequestBuilder<Drawable>
                        },
                    ) {
                        // Built from the stub drawable, the theme colors and the avatar side, then
                        // invoked on the subcomposition scope.
                        GlideAvatarImageContent(R.drawable.unidroid_avatar_stub, UnidroidTheme.colors, size.size)(this)
                    }
                }
                is AvatarContent.Resource -> ResourceAvatar(content.icon, content.background)
                is AvatarContent.Initials -> Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(AvatarBackground.Default.color),
                    contentAlignment = Alignment.Center
                ) {
                    // The text is 40% of the side: 40dp gives 16sp and 24dp gives 9.6sp. A name
                    // with no words gives empty text.
                    Text(
                        text = initials(content.contactName),
                        color = Color.White,
                        fontSize = (size.size.value * 0.4f).sp,
                    )
                }
            }
        }
        // Only indicators with a resource are drawn. The Image is a sibling of the clipped box, so
        // the avatar's shape never clips it.
        metadata.indicatorRes?.let {
            // Padding by half the 2dp stroke on every side shrinks the mark, so Standard draws it
            // at 12 - 2 = 10dp, aligned to the bottom-right.
            Image(
                painter = painterResource(it),
                contentDescription = indicator.name,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(metadata.indicatorSpaceSize)
                    .padding(metadata.indicatorStrokeSize / 2)
            )
        }
    }
}

/**
 * Fills the whole clipped box with the background color and centres the icon, tinted white.
 */
@Composable
private fun ResourceAvatar(icon: AvatarIcon, background: AvatarBackground) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background.color)
            .testTag("avatar_resource"),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(icon.res),
            contentDescription = icon.name,
            tint = Color.White,
        )
    }
}

/**
 * The first letters of the first two words, upper-cased: "this powerful" gives "TP".
 */
internal fun initials(name: String): String =
    name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
