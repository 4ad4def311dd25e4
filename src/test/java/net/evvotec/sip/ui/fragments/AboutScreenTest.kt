/*
 * Renders Logos and VersionLabel inside a light UnidroidTheme in a bare ComponentActivity. It then
 * reads the unmerged Compose semantics tree found from the decor view and locates nodes by test
 * tag. The copy icon is triggered through its OnClick semantics action rather than a touch, and
 * the counter confirms onCopy ran exactly once.
 */
package net.evvotec.sip.ui.fragments

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.daldevo.unidroid.core.theme.UnidroidTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import net.evvotec.sip.ui.composeRoot

/** The About screen's logos and version label render in the theme, and the copy icon reports the click. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {

    @Test
    fun logosAndVersionRenderAndCopyIsReported() {
        var copies = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            UnidroidTheme(darkTheme = false) {
                Column {
                    Logos(Modifier, coBrandingLogoUrl = "", dividerVisible = false, onImageLoaded = {})
                    VersionLabel(onCopy = { copies++ })
                }
            }
        }
        // Idling the main looper lets the first composition finish before the semantics tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // With merging off, tagged nodes nested inside clickable or merged parents stay separate
        // and can be found by their own tag.
        val nodes = activity.window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        fun tagged(tag: String) = nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

        assertNotNull(tagged("appLogo"))
        assertNotNull(tagged("versionNumber"))
        // The click action is invoked directly. The copies counter then shows whether VersionLabel
        // forwarded it to onCopy.
        tagged("versionCopy")!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, copies)
    }
}
