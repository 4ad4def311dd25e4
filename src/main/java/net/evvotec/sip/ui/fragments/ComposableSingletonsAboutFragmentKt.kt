/*
 * Keeps two composable lambdas in object properties, so each is built once and reused: one renders
 * a snackbar, the other a full-width logo row with its divider shown.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.component.notification.Snackbar

/**
 * Static holder for composable lambdas used in [AboutFragment].
 */
object ComposableSingletonsAboutFragmentKt {
    /**
     * Takes the host's snackbar data and passes only its message text on, padded 16 dp on every
     * side.
     */
    val snackbarComposable = @Composable { snackBarData: SnackbarData ->
        Snackbar(
            Modifier.padding(16.dp),
            snackBarData.message,
        )
    }

    val aboutScreenComposable = @Composable {
            Logos(
                modifier = Modifier.fillMaxWidth(),
                coBrandingLogoUrl = "https://png.pngtree.com/element_pic/00/16/07/115783931601b5c.jpg",
                dividerVisible = true
            ) {
            }
    }

}
