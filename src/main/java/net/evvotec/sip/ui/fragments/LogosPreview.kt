/*
 * Renders Logos inside the theme wrapper for the IDE preview, using an empty URL so only the app
 * logo appears and no image request runs.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.daldevo.unidroid.core.theme.UnidroidThemeWrapper

@Composable
@Preview
fun LogosPreview() {
    UnidroidThemeWrapper {
        Logos(
            modifier = Modifier,
            coBrandingLogoUrl = "",
            dividerVisible = true,
            onImageLoaded = {}
        )
    }
}
