/*
 * Subclasses supply Content, and onCreateView shows it inside UnidroidThemeWrapper in a
 * ComposeView made from the inflater's context.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.daldevo.unidroid.core.theme.UnidroidThemeWrapper

/**
 * A screen drawn with Compose: its view is a ComposeView showing [Content] in the app's theme.
 */
abstract class BaseComposeFragment : BaseFragment() {

    @Composable
    abstract fun Content()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed,
            // rather than when the view leaves its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                UnidroidThemeWrapper {
                    this@BaseComposeFragment.Content()
                }
            }
        }
}
