/*
 * Builds the hunt groups screen's view binding from a fragment's created view by looking up four
 * child views in a fixed order: empty text, progress bar, recycler view and screen description.
 * The search stops at the first view that is not found, and that view's resource name goes into a
 * NullPointerException message. The binding is returned only when all four exist.
 */
package net.evvotec.sip.ui.fragments

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentHuntGroupsBinding

public class HuntGroupsViewBindingFactory : (Fragment) -> FragmentHuntGroupsBinding {
    override fun invoke(fragment: Fragment): FragmentHuntGroupsBinding {
        val requireView: View = fragment.requireView()
        val findViewById: TextView? = ViewBindings.findChildViewById(requireView, R.id.empty_text)
        val id: Int
        if (findViewById != null) {
            val findViewById2: ProgressBar? = ViewBindings.findChildViewById(requireView, R.id.hunt_groups_progress)
            if (findViewById2 != null) {
                val findViewById3: RecyclerView? =
                    ViewBindings.findChildViewById(requireView, R.id.hunt_groups_recyclerView)
                if (findViewById3 != null) {
                    val findViewById4: TextView? =
                        ViewBindings.findChildViewById(requireView, R.id.hunt_groups_screen_description)
                    if (findViewById4 != null) {
                        // Only the progress bar, the recycler view and the description go into the
                        // binding, though the empty text lookup must still succeed. The root must
                        // be a ConstraintLayout, or the cast throws ClassCastException.
                        return FragmentHuntGroupsBinding(
                            requireView as ConstraintLayout,
                            findViewById2,
                            findViewById3,
                            findViewById4
                        )
                    }
                    id = R.id.hunt_groups_screen_description
                } else {
                    id = R.id.hunt_groups_recyclerView
                }
            } else {
                id = R.id.hunt_groups_progress
            }
        } else {
            id = R.id.empty_text
        }
        // For example, if the progress bar is absent, id is hunt_groups_progress and the message
        // ends with that view's full resource name.
        val asNullable: String =
            "Missing required view with ID: " + requireView.resources.getResourceName(id)
        throw NullPointerException(asNullable)
    }
}
