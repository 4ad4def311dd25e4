package net.evvotec.sip.utils.extensions

import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

/**
 * Puts the edit/save menu in the host's action bar while the fragment's view is resumed.
 * [onCreateMenu] may adjust the items once inflated; selections go to [onMenuItemSelected] by id.
 */
fun Fragment.addMenuItem(onCreateMenu: ((Menu) -> Unit)? = null, onMenuItemSelected: (Int) -> Boolean) {
    requireActivity().addMenuProvider(
        EditSaveMenuProvider(onCreateMenu, onMenuItemSelected),
        viewLifecycleOwner,
        Lifecycle.State.RESUMED
    )
}
