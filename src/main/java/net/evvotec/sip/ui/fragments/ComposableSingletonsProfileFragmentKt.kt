/*
 * Stores three composable lambdas as object properties, so the profile screen reuses one instance
 * of each: a centred logo for a lazy list item, a status icon tinted from the theme, and a filler
 * that draws nothing.
 */
package net.evvotec.sip.ui.fragments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R

/**
 * Static holder for composable lambdas used in [ProfileFragment].
 */
object ComposableSingletonsProfileFragmentKt {
    /**
     * Typed as a LazyItemScope extension so it can serve directly as a lazy list item body; the
     * box spans the full width with 12 dp above and 24 dp below.
     */
    val profileLogoComposable: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(
                top = 12.dp,
                bottom = 24.dp
            ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.company_logo),
                contentDescription = "companyLogo"
            )
        }
    }

    val profileStatusIconComposable = @Composable {
        // The tint comes from the theme's icon colour each time this composes.
        Icon(
            painter = painterResource(id = R.drawable.ic_set_status),
            contentDescription = "mood",
            tint = UnidroidTheme.colors.iconTint.value
        )
    }

    val profileEmptyComposable = @Composable {
        // Intentionally renders nothing.
    }

}
