/*
 * Builds the view binding for the edit status message screen from a fragment's view that has
 * already been created. It looks up the edit text first and then its input layout by ID. If either
 * is not found, it throws a NullPointerException that names the first missing one.
 */
package net.evvotec.sip.ui.fragments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentEditStatusMessageBinding
import android.widget.RelativeLayout

public class EditStatusMessageViewBindingFactory : (Fragment) -> FragmentEditStatusMessageBinding {
    override fun invoke(fragment: Fragment): FragmentEditStatusMessageBinding {
        // requireView throws IllegalStateException if the fragment's view does not exist yet, so
        // this must only run after the view has been created.
        val requireView: View = fragment.requireView()
        val findViewById: TextInputEditText? =
            ViewBindings.findChildViewById(requireView, R.id.status_message_edit_text)
        val id: Int
        if (findViewById != null) {
            val findViewById2: TextInputLayout? =
                ViewBindings.findChildViewById(requireView, R.id.status_message_text_input)
            if (findViewById2 != null) {
                // The root view is cast to RelativeLayout; a root of any other type makes this
                // throw ClassCastException.
                return FragmentEditStatusMessageBinding(
                    requireView as RelativeLayout,
                    findViewById,
                    findViewById2
                )
            }
            id = R.id.status_message_text_input
        } else {
            id = R.id.status_message_edit_text
        }
        val asNullable: String =
            "Missing required view with ID: " + requireView.resources.getResourceName(id)
        throw NullPointerException(asNullable)
    }
}
