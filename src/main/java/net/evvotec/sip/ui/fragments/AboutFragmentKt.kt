package net.evvotec.sip.ui.fragments

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R
import java.util.Calendar

/**
 * The whole full-width box is the click target, with at least 52dp of height, so the tap area is
 * larger than the centered text. Long text is cut to a single line.
 */
@Composable
fun LinkText(modifier: Modifier = Modifier, text: String, onClick: (() -> Unit)) {
    Box(
        modifier = modifier.fillMaxWidth()
            .defaultMinSize(minHeight = 52.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = UnidroidTheme.colors.linkColor.value,
            maxLines = 1,
            style = UnidroidTheme.typography.body
        )
    }
}

@Composable
fun CopyrightText(modifier: Modifier) {
    val copyright = stringResource(
        R.string.copyright_text,
        Calendar.getInstance().get(Calendar.YEAR)
    )
    Text(
        text = copyright,
        modifier = modifier,
        color = UnidroidTheme.colors.textSecondary(),
        style = UnidroidTheme.typography.caption
    )
}

/**
 * Places the bundled app logo at the top start. When the URL is non-empty, it also adds a thin
 * divider and the remote co-branding logo to its right, aligned against the app logo's height.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun Logos(
    modifier: Modifier,
    coBrandingLogoUrl: String,
    dividerVisible: Boolean,
    onImageLoaded: ((Boolean) -> Unit)
) {
    ConstraintLayout(modifier) {
        // The divider and coBrandingLogo references are only constrained inside the non-empty URL
        // branch.
        val (appLogo, divider, coBrandingLogo) = createRefs()
        Box(Modifier.constrainAs(appLogo) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }) {
            Image(
                painter = painterResource(id = R.drawable.logo_about),
                contentDescription = stringResource(R.string.about_logo_content_description),
                modifier = Modifier.testTag("appLogo")
            )
        }
        // With an empty URL no Glide request is made, so onImageLoaded is never called and only
        // the app logo is shown.
        if (coBrandingLogoUrl.isNotEmpty()) {
            Box(Modifier
                .testTag("coBrandingLogoDivider")
                .constrainAs(divider) {
                    start.linkTo(appLogo.end, margin = 16.dp)
                    // The divider runs from 6dp below the app logo's top to 6dp above its bottom,
                    // because fillToConstraints stretches its height between those links.
                    top.linkTo(appLogo.top, margin = 6.dp)
                    bottom.linkTo(appLogo.bottom, margin = 6.dp)
                    width = Dimension.wrapContent
                    height = Dimension.fillToConstraints
                }
                .width(1.dp)
                .background(UnidroidTheme.colors.dividerColor.value
                    .copy(alpha = if (dividerVisible) 1f else 0f))
            )
            // Linking both top and bottom to the app logo centers this logo vertically on it.
            Box(modifier = Modifier.constrainAs(coBrandingLogo) {
                start.linkTo(divider.end, margin = 16.dp)
                top.linkTo(appLogo.top)
                bottom.linkTo(appLogo.bottom)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }, contentAlignment = Alignment.Center
            ) {
                GlideImage(model = coBrandingLogoUrl,
                    modifier = Modifier
                        .testTag("coBrandingLogo")
                        .wrapContentSize(),
                    contentDescription = stringResource(R.string.additional_logo_content_description),
                    alignment = Alignment.Center,
                    requestBuilderTransform = {
                        // Reports whether the co-branding logo could be loaded
                        it.listener(object : RequestListener<Drawable> {
                            // Returning false here and below leaves Glide's normal handling in
                            // place, so the target still gets its error or loaded drawable.
                            override fun onLoadFailed(e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        isFirstResource: Boolean): Boolean {
                                onImageLoaded(false)
                                return false
                            }

                            override fun onResourceReady(resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean): Boolean {
                                onImageLoaded(true)
                                return false
                            }
                        })
                    })
            }
        }

    }
}

/**
 * Shows the formatted version text with a copy icon beside it, 40dp below the content above.
 */
@Composable
fun VersionLabel(onCopy: () -> Unit) {
    Row(Modifier.testTag("versionNumber")
        .padding(top = 40.dp), verticalAlignment = Alignment.CenterVertically) {
        // The version is a fixed string literal passed into the version_text format.
        val version = stringResource(
            R.string.version_text,
            "2.51.0.174229298"
        )
        Text(
            text = version,
            color = UnidroidTheme.colors.textSecondary(),
            maxLines = 3,
            style = UnidroidTheme.typography.body,
        )
        // Only the 24dp icon responds to taps, not the text. Its tint comes from the theme's
        // versionColor.
        Image(
            painter = painterResource(R.drawable.ic_option_copy),
            contentDescription = stringResource(id = R.string.app_version_copy_description),
            modifier = Modifier
                .testTag("versionCopy")
                .padding(start = 8.dp).size(24.dp)
                .clickable { onCopy() },
            colorFilter = ColorFilter.tint(UnidroidTheme.colors.versionColor.value)
        )
    }
}
