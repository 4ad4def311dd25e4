/*
 * Shows the user's hunt groups as one scrolling list in two sections, advanced first and basic
 * second, each headed by a title row. onCreate builds two group adapters and two title adapters,
 * and initUi joins them in a ConcatAdapter. showGroups, called through IHuntGroupsView, updates
 * both titles and submits both lists. Toggling a group's switch in either list forwards the group,
 * the new checked state and a callback to the presenter's switchHuntGroup. Two snackbars report a
 * silent mode warning and a failed switch.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentHuntGroupsBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup
import net.evvotec.sip.ui.component.adapters.HuntGroupsAdapter
import net.evvotec.sip.ui.component.adapters.HuntGroupsTitleAdapter
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.presenters.HuntGroupsPresenter
import net.evvotec.sip.ui.mvp.views.IHuntGroupsView

public class HuntGroupsFragment : BaseFragment(R.layout.fragment_hunt_groups), IHuntGroupsView {
    @InjectPresenter
    public lateinit var huntGroupsPresenter: HuntGroupsPresenter

    private lateinit var basicHuntGroupsAdapter: HuntGroupsAdapter

    private lateinit var advancedHuntGroupsAdapter: HuntGroupsAdapter

    private lateinit var basicHuntGroupsTitleAdapter: HuntGroupsTitleAdapter

    private lateinit var advancedHuntGroupsTitleAdapter: HuntGroupsTitleAdapter

    /**
     * Resolved through HuntGroupsViewBindingFactory, which calls requireView, so reading it before
     * the fragment's view exists throws.
     */
    private val binding: FragmentHuntGroupsBinding by viewBinding(HuntGroupsViewBindingFactory())

    /**
     * Shared by both group adapters; the third argument is passed on to the presenter unchanged.
     */
    private val huntGroupSwitchListener: (HuntGroup, Boolean, () -> Unit) -> Unit =
        { huntGroup, isChecked, switchState ->
            huntGroupsPresenter.switchHuntGroup(huntGroup, isChecked, switchState)
        }

    /**
     * The type is nullable, and the value is handed to the presenter without a check.
     */
    private val component: ProfileComponent?
        get() {
            return getComponent<ProfileComponent>(ProfileComponent::class.java)
        }

    /**
     * Relies on onCreate having already set all four lateinit adapters, because they are read
     * here.
     */
    override fun initUi(view: View, bundle: Bundle?) {
        setActivityTitle(R.string.pref_general_hunt_groups_title)
        val binding: FragmentHuntGroupsBinding = this.binding
        binding.huntGroupsRecyclerView.setLayoutManager(LinearLayoutManager(context))
        // The adapter order sets the screen order: advanced title, advanced groups, basic title,
        // basic groups.
        binding.huntGroupsRecyclerView.setAdapter(
            ConcatAdapter(
                ConcatAdapter.Config.DEFAULT, *arrayOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>(
                    advancedHuntGroupsTitleAdapter, advancedHuntGroupsAdapter,
                    basicHuntGroupsTitleAdapter, basicHuntGroupsAdapter
                )
            )
        )
    }

    /**
     * The action is deferred until the lifecycle reaches RESUMED, through the lifecycle coroutine
     * scope.
     */
    override fun launchWhenResumed(action: () -> Unit) {
        lifecycle.coroutineScope.launchWhenResumed {
            action()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, before initUi reads them.
        advancedHuntGroupsAdapter = HuntGroupsAdapter(huntGroupSwitchListener)
        basicHuntGroupsAdapter = HuntGroupsAdapter(huntGroupSwitchListener)
        advancedHuntGroupsTitleAdapter = HuntGroupsTitleAdapter(
            getString(
                R.string.hunt_groups_advanced_title
            )
        )
        basicHuntGroupsTitleAdapter = HuntGroupsTitleAdapter(
            getString(
                R.string.hunt_groups_basic_title
            )
        )
    }

    @ProvidePresenter
    public fun providePresenter(): HuntGroupsPresenter {
        return HuntGroupsPresenter(component)
    }

    override fun showGroups(advanced: List<HuntGroup>, basic: List<HuntGroup>) {
        // The title row is added or removed only when its visibility actually changes
        val hasAdvanced = !advanced.isEmpty()
        // Each title adapter notifies a single row at position 0. For example, when the advanced
        // list goes from empty to two groups, an insert at 0 is notified. When it goes from two
        // groups to empty, a removal at 0 is notified. When visibility does not change, nothing is
        // notified.
        if (advancedHuntGroupsTitleAdapter.isTitleVisible && !hasAdvanced) {
            advancedHuntGroupsTitleAdapter.notifyItemRemoved(0)
        } else if (!advancedHuntGroupsTitleAdapter.isTitleVisible && hasAdvanced) {
            advancedHuntGroupsTitleAdapter.notifyItemInserted(0)
        }
        advancedHuntGroupsTitleAdapter.isTitleVisible = hasAdvanced
        val hasBasic = !basic.isEmpty()
        if (basicHuntGroupsTitleAdapter.isTitleVisible && !hasBasic) {
            basicHuntGroupsTitleAdapter.notifyItemRemoved(0)
        } else if (!basicHuntGroupsTitleAdapter.isTitleVisible && hasBasic) {
            basicHuntGroupsTitleAdapter.notifyItemInserted(0)
        }
        basicHuntGroupsTitleAdapter.isTitleVisible = hasBasic
        // hasSectionAbove is only updated while the basic section has groups, so it keeps its last
        // value when basic is empty.
        if (!basic.isEmpty()) {
            basicHuntGroupsTitleAdapter.hasSectionAbove = !advanced.isEmpty()
        }
        advancedHuntGroupsAdapter.submitList(advanced)
        basicHuntGroupsAdapter.submitList(basic)
        binding.huntGroupsProgress.visibility = 8
        binding.huntGroupsScreenDescription.visibility = 0
        binding.huntGroupsRecyclerView.visibility = 0
    }

    override fun showSilentModeWarning() {
        SnackBarHelper(this.getString(R.string.hunt_groups_silent_mode_warning), 0).show(binding.root)
    }

    override fun showSomethingWentWrongError() {
        SnackBarHelper(this.getString(R.string.hunt_groups_switch_logged_in_error), 0).show(binding.root)
    }

    public companion object {
        /**
         * Simple class name; it is nullable because simpleName can be null for anonymous classes.
         */
        @JvmStatic
        public val TAG: String? = HuntGroupsFragment::class.simpleName

        @JvmStatic
        public fun newInstance(): HuntGroupsFragment {
            return HuntGroupsFragment()
        }
    }
}
