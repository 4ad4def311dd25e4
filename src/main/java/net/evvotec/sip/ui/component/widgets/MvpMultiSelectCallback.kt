package net.evvotec.sip.ui.component.widgets

import android.view.Menu
import androidx.appcompat.view.ActionMode
import com.arellomobile.mvp.MvpDelegate
import net.evvotec.sip.utils.ui.MultiSelectorIds

/**
 * Action mode of a list whose rows are selected through [multiSelector]. The rows are selectable
 * while the mode is on. The callback's own presenters live in a delegate that is a child of the
 * screen's [parentDelegate]: they are bound when the callback is made and let go when the mode
 * ends.
 */
abstract class MvpMultiSelectCallback(
    val multiSelector: MultiSelectorIds,
    parentDelegate: MvpDelegate<*>
) : ActionMode.Callback {

    private val mvpDelegate: MvpDelegate<MvpMultiSelectCallback> = MvpDelegate(this)

    init {
        mvpDelegate.setParentDelegate(parentDelegate, javaClass.name)
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        multiSelector.isSelectable = true
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        multiSelector.isSelectable = false
        mvpDelegate.onDetach()
        mvpDelegate.onDestroy()
    }
}
