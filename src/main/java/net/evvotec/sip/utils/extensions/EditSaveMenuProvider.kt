/*
 * A MenuProvider that inflates the fixed edit/save menu and forwards each selected item's id to a
 * callback, whose Boolean reports whether the item was handled.
 */
package net.evvotec.sip.utils.extensions

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.annotation.MenuRes
import androidx.core.view.MenuProvider

import com.necam.mobileuc.R

class EditSaveMenuProvider(
    private val onCreateCallback: ((Menu) -> Unit)?,
    private val onItemSelectedCallback: (menuItemId: Int) -> Boolean,
) : MenuProvider {

    @MenuRes
    private val menuResId: Int = R.menu.edit_save_options

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(menuResId, menu)
        // Runs after inflation so the callback sees the inflated items.
        onCreateCallback?.invoke(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return onItemSelectedCallback.invoke(menuItem.itemId)
    }
}
