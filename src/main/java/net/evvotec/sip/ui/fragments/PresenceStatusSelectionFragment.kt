/*
 * Shows the presence statuses as a radio list and reports the one the user checks. The presenter
 * pushes the list through showStatuses. The fragment rebuilds one RadioButton per status and
 * stores the status in the button's tag, so a check can be mapped back and sent to
 * onStatusSelected. setProgressShown locks the list while the presenter works, and close leaves
 * the screen through the activity's back handling. initUi must run before any view method, since
 * both views are lateinit.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.view.isVisible
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.PresenceStatusSelectionPresenter
import net.evvotec.sip.ui.mvp.views.IPresenceStatusSelectionView

/**
 * The list of presence statuses the user can set; the current one is checked.
 */
class PresenceStatusSelectionFragment : BaseFragment(R.layout.fragment_presence_status_selection),
    IPresenceStatusSelectionView {

    /** The screen that opened the selection. */
    enum class Component { PROFILE, MAIN }

    @InjectPresenter
    lateinit var presenter: PresenceStatusSelectionPresenter

    /** The user session's component from the hosting activity (null without a session). */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    @ProvidePresenter
    fun providePresenter(): PresenceStatusSelectionPresenter = PresenceStatusSelectionPresenter(userComponent)

    private lateinit var statusGroup: RadioGroup
    private lateinit var progress: View

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        statusGroup = view.findViewById<RadioGroup>(R.id.status_group)!!
        // Both lookups throw NullPointerException if the layout lacks these ids.
        progress = view.findViewById<View>(R.id.progress)!!
        setHomeAsUpEnabled(true)
    }

    override fun showStatuses(statuses: List<UiPresenceStatus>, selected: UiPresenceStatus?) {
        // The listener is removed first, so pre-checking the new buttons is not reported back to
        // the presenter as a user selection.
        statusGroup.setOnCheckedChangeListener(null)
        statusGroup.removeAllViews()
        for (status in statuses) {
            statusGroup.addView(RadioButton(requireContext()).apply {
                // Each button needs a unique id so the RadioGroup can track which one is checked,
                // and so findViewById can locate it.
                id = View.generateViewId()
                // The tag holds the status itself; the check listener reads it back.
                tag = status
                setText(status.textRes)
                setCompoundDrawablesRelativeWithIntrinsicBounds(status.iconRes, 0, 0, 0)
                // Checks at most the button equal to selected; with a null selected, nothing is
                // checked.
                isChecked = status == selected
            })
        }
        statusGroup.setOnCheckedChangeListener { group, checkedId ->
            val status = group.findViewById<View>(checkedId)?.tag as? UiPresenceStatus
            if (status != null) presenter.onStatusSelected(status)
        }
    }

    override fun setProgressShown(shown: Boolean) {
        progress.isVisible = shown
        statusGroup.isEnabled = !shown
        // Disabling the RadioGroup does not disable its buttons, so each child is toggled as well.
        for (i in 0 until statusGroup.childCount) statusGroup.getChildAt(i).isEnabled = !shown
    }

    override fun showToast(toastResId: Int) {
        Toast.makeText(requireContext(), toastResId, Toast.LENGTH_SHORT).show()
    }

    override fun close() {
        activity?.onBackPressed()
    }

    companion object {
        private const val ARG_COMPONENT = "arg_component"

        @JvmStatic
        fun create(component: Component): PresenceStatusSelectionFragment =
            PresenceStatusSelectionFragment().apply {
                // Saved by enum name: MAIN is stored as "MAIN".
                arguments = Bundle().apply { putString(ARG_COMPONENT, component.name) }
            }
    }
}
