package net.evvotec.sip.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.necam.mobileuc.R
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper in small steps until [done] holds, for [rounds] steps at most (about half a minute by default, for a loaded machine); tells whether it held. */
fun idleUntil(rounds: Int = 1000, done: () -> Boolean): Boolean {
    repeat(rounds) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}

/** The screen on top once the activity has settled on a fragment of type [T]. */
inline fun <reified T : Fragment> FragmentActivity.screen(): T {
    idleUntil { supportFragmentManager.findFragmentById(R.id.content_layout) is T }
    return supportFragmentManager.findFragmentById(R.id.content_layout) as T
}

private fun View.toolbars(): List<Toolbar> =
    if (this is Toolbar) listOf(this) else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).toolbars() } } ?: emptyList()

/** Taps the view as a user does: it is shown and enabled. */
fun View.tapAsUser() {
    check(isShown && isEnabled) { "$this is not shown enabled" }
    performClick()
}

/** Taps the item [id] of the screen's top bar as a user does: the bar is shown and the item visible and enabled. */
fun AppCompatActivity.menu(id: Int): Boolean {
    val bar = { window.decorView.toolbars().firstOrNull { it.menu.findItem(id)?.isVisible == true } }
    idleUntil { bar()?.menu?.findItem(id)?.isEnabled == true }
    val toolbar = checkNotNull(bar()) { "${resources.getResourceEntryName(id)} is not shown" }
    check(toolbar.isShown && toolbar.menu.findItem(id).isEnabled) { "${resources.getResourceEntryName(id)} is not shown enabled" }
    return toolbar.menu.performIdentifierAction(id, 0)
}

/** Taps the positive button of the dialog shown, labelled [label], as a user does: shown and enabled. */
fun Context.confirmDialog(label: Int) {
    val button = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE) }
    check(idleUntil { button()?.text == getString(label) }) { "no dialog offers ${resources.getResourceEntryName(label)}" }
    button()!!.tapAsUser()
}

/** The Compose root under this view, if there is one. */
fun View.composeRoot(): ViewRootForTest? =
    this as? ViewRootForTest ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() } }

/** Taps the Compose node under this view tagged [tag] once it is enabled, scrolling its list down (from the top again at its end) until the node is there. */
fun View.tapTagged(tag: String) = tapNode(tag) { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

/** Taps the Compose node under this view that shows [text], as [tapTagged] does. */
fun View.tapText(text: String) = tapNode(text) { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

private fun View.tapNode(name: String, which: (SemanticsNode) -> Boolean) {
    fun nodes() = composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    fun node() = nodes().firstOrNull { which(it) && SemanticsActions.OnClick in it.config }
    fun scroll() = nodes().first { SemanticsActions.ScrollBy in it.config }.config.let { list ->
        val at = list[SemanticsProperties.VerticalScrollAxisRange]
        list[SemanticsActions.ScrollBy].action!!(0f, if (at.value() < at.maxValue()) 500f else -100_000f)
    }
    idleUntil { node()?.let { SemanticsProperties.Disabled !in it.config } ?: false.also { scroll() } }
    repeat(10) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // the screen's effects start, as before a user's tap
    val node = checkNotNull(node()) { "$name is not shown" }
    check(SemanticsProperties.Disabled !in node.config) { "$name is not enabled" }
    node.config[SemanticsActions.OnClick].action!!()
}

/** The fragments of this manager and, below each, of its child managers. */
fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

/** This view and every view below it. */
fun View.allViews(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

/** Moxy keeps presenters in a static store: forgets those that activities of an earlier test left there. */
fun forgetPresenters() = MvpFacade.getInstance().run {
    presenterStore = PresenterStore()
    presentersCounter = PresentersCounter()
}
