/*
 * Renders several design-system components inside the light theme in a plain ComponentActivity
 * under Robolectric and checks them through the Compose semantics tree instead of a Compose test
 * rule. The test finds the Compose root view in the window, reads its merged semantics nodes and
 * picks nodes by test tag, text or state. A click is performed through the node's semantics
 * action, and the main looper is drained after composing and after clicking so that the tree
 * reflects the latest state.
 */
package com.daldevo.unidroid

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.daldevo.unidroid.common.component.avatar.Avatar
import com.daldevo.unidroid.common.component.divider.Divider
import com.daldevo.unidroid.common.component.notification.Snackbar
import com.daldevo.unidroid.common.component.selection.RadioButton
import com.daldevo.unidroid.common.component.selection.Toggle
import com.daldevo.unidroid.core.theme.UnidroidTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class UnidroidComponentsTest {

    /**
     * Depth-first search of the view hierarchy for the first view that implements ViewRootForTest,
     * which hosts the composed content; null when there is none.
     */
    private fun ViewGroup.composeRoot(): ViewRootForTest? {
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child is ViewRootForTest) return child
            if (child is ViewGroup) child.composeRoot()?.let { return it }
        }
        return null
    }

    /**
     * Merged nodes, so a tagged component's node also carries the text and state that its merged
     * children contribute.
     */
    private fun ViewRootForTest.nodes(): List<SemanticsNode> =
        semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * The first node whose test tag equals tag, in traversal order; null when no node has it.
     */
    private fun ViewRootForTest.tagged(tag: String) =
        nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    @Test
    fun themedScreenRendersAvatarToggleRadioDividerAndSnackbar() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            UnidroidTheme(darkTheme = false) {
                Column {
                    // No tag is set here; the test expects the Avatar to expose the tag
                    // "avatar_resource" itself.
                    Avatar(imageUri = null)
                    // State held in the composition, so the click below flips it and triggers
                    // recomposition.
                    var checked by remember { mutableStateOf(false) }
                    Toggle(checked = checked, onCheckedChange = { checked = it }, modifier = Modifier.testTag("toggle"))
                    // Selected is fixed to true and the click handler does nothing, so only the
                    // initial state is checked.
                    RadioButton(modifier = Modifier.testTag("radio"), selected = true, handleClick = {})
                    Divider()
                    Snackbar(text = "Copied")
                }
            }
        }
        // Runs the main looper's pending work so the content has been composed before any node is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.window.decorView as ViewGroup).composeRoot()!!

        assertNotNull(root.tagged("avatar_resource"))
        assertEquals(true, root.tagged("radio")!!.config.getOrNull(SemanticsProperties.Selected))
        // The Snackbar has no tag, so its text is searched for among the Text entries of every
        // node.
        val texts = root.nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertEquals(true, texts.contains("Copied"))

        val toggle = root.tagged("toggle")!!
        assertEquals(ToggleableState.Off, toggle.config[SemanticsProperties.ToggleableState])
        // Invoking the OnClick action calls onCheckedChange(true), which updates the remembered
        // state.
        toggle.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // The node is looked up again after the looper ran, so its state comes from the recomposed
        // tree.
        assertEquals(ToggleableState.On, root.tagged("toggle")!!.config[SemanticsProperties.ToggleableState])
    }
}
