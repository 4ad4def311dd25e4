/*
 * Shows FmFm settings as a RecyclerView list, with a header row for the forward timeout, the rules
 * in between and a footer row for ring behaviour, and passes user actions to its presenter. The
 * presenter pushes state in through the view methods. setFmFmSettings stores the settings on the
 * adapter, and the header and footer read them again on every bind. setForwardTimeout edits that
 * same object in place. Clicks on the header and footer rows come back to this fragment's onClick,
 * which dispatches by view id. The adapter is lateinit and is created in initUi, so any method
 * that touches it before then throws.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FmFmSettingsBinding
import net.evvotec.sip.databinding.FmFmSettingsFooterItemBinding
import net.evvotec.sip.databinding.FmFmSettingsHeaderItemBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.component.adapters.BaseHeaderAdapter
import net.evvotec.sip.ui.component.adapters.FmFmSettingsAdapter
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmSettingsPresenter
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmSettingsView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.time.TimeUtils

class FmFmSettingsFragment : BaseFragment(R.layout.fm_fm_settings), IFmFmSettingsView,
    View.OnClickListener {

    /**
     * Assigned by the presenter binder, not by this class, so reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: FmFmSettingsPresenter

    private val binding by viewBinding(FmFmSettingsBinding::bind)

    /**
     * The component is looked up again on each access; nothing is cached.
     */
    private val component get() = getComponent(ProfileComponent::class.java)

    private lateinit var adapter: FmFmSettingsAdapter

    @ProvidePresenter
    fun provideFmFmSettingsPresenter(): FmFmSettingsPresenter {
        return FmFmSettingsPresenter(component)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        adapter = FmFmSettingsAdapter(mvpDelegate, false)
        // The header and footer each keep a reference to the adapter, because they read
        // adapter.fmFmSettings when bound. It must be set before the first bind, or the lateinit
        // read throws.
        val headerItem = HeaderListItem(this)
        headerItem.adapter = adapter
        adapter.header = headerItem
        adapter.notifyDataSetChanged()

        val footerItem = FooterListItem(this)
        footerItem.adapter = adapter
        adapter.setFooter(footerItem)

        // Rule taps go straight to the presenter's transitions, with no state kept here.
        adapter.ruleActionsListener = object : FmFmSettingsAdapter.SimpleRuleActionsListener {
            override fun onRuleClicked(type: FmFmSettings.Rule.Type) {
                presenter.transitions.openRule(type)
            }

            override fun onAddRuleClicked() {
                presenter.transitions.openAddRule()
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    /**
     * clickListener is the fragment itself, so a tap on the timeout row reaches onClick.
     */
    class HeaderListItem(val clickListener: View.OnClickListener) : BaseHeaderAdapter.HeaderItem() {
        lateinit var adapter: FmFmSettingsAdapter

        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemBinding = FmFmSettingsHeaderItemBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fm_fm_settings_header_item, parent, false)
            )
            return HeaderViewHolder(itemBinding)
        }

        class HeaderViewHolder(val binding: FmFmSettingsHeaderItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            /**
             * Until the presenter sends settings, the row stays as it was inflated.
             */
            val fmFmSettings = adapter.fmFmSettings ?: return
            holder as HeaderViewHolder
            // Without a forward timeout of its own, the ring duration is shown
            val timeout = fmFmSettings.forwardTimeout ?: fmFmSettings.ringSettings.ringDuration
            val binding = holder.binding
            binding.forwardTimeoutText.text = binding.forwardTimeoutText.resources
                .getString(
                    R.string.fmfm_timeout,
                    TimeUtils.formatDuration(binding.forwardTimeoutText.context, timeout)
                )
            /**
             * The listener is set again on every bind, so a recycled holder always points at the
             * current fragment.
             */
            binding.forwardTimeoutLayout.setOnClickListener(clickListener)
        }
    }

    class FooterListItem(val clickListener: View.OnClickListener) : BaseHeaderAdapter.HeaderItem() {
        lateinit var adapter: FmFmSettingsAdapter

        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemBinding = FmFmSettingsFooterItemBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fm_fm_settings_footer_item, parent, false)
            )
            return FooterViewHolder(itemBinding)
        }

        class FooterViewHolder(val binding: FmFmSettingsFooterItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Shown only with two or more rules. With 0 or 1 rule the ring-order row is GONE, because
         * there is nothing to order.
         */
        override fun bindViewHolder(holder: RecyclerView.ViewHolder) {
            val fmFmSettings = adapter.fmFmSettings ?: return
            holder as FooterViewHolder
            val callRingDurationMs = fmFmSettings.ringSettings.ringDuration
            val callRingOrder = fmFmSettings.ringSettings.ringOrder
            val rulesCount = fmFmSettings.rules.size
            val binding = holder.binding
            if (rulesCount > 1) {
                // Simultaneous ringing shows the formatted ring duration; any other order shows a
                // fixed sequential text without a duration.
                binding.phoneRingText.text = if (callRingOrder == FmFmRingSettings.RingOrder.Simultaneous) {
                    binding.phoneRingText.resources.getString(
                        R.string.fmfm_phone_ring_duration_simultaneous,
                        TimeUtils.formatDuration(binding.phoneRingText.context, callRingDurationMs),
                    )
                } else {
                    binding.phoneRingText.resources.getString(R.string.fmfm_phone_ring_duration_sequential)
                }
                binding.phonesRingLayout.setVisibility(View.VISIBLE)
                binding.phonesRingLayout.setOnClickListener(clickListener)
            } else {
                binding.phonesRingLayout.setVisibility(View.GONE)
            }
        }
    }

    override fun setFmFmSettings(fmfmSettings: FmFmSettings) {
        // Replaces the whole data set, so every row, including the header and footer, is rebound
        // from the new settings.
        adapter.fmFmSettings = fmfmSettings
        adapter.notifyDataSetChanged()
    }

    override fun setForwardTimeout(timeout: Long) {
        // This does nothing until settings have arrived. Otherwise the header rebinds, and the now
        // non-null forwardTimeout is shown instead of the ring duration.
        adapter.fmFmSettings?.let { settings ->
            settings.forwardTimeout = timeout
            adapter.notifyDataSetChanged()
        }
    }

    override fun setAddRulesOptions(addRulesEnabled: Boolean, addRulesVisible: Boolean) {
        adapter.addRulesEnabled = addRulesEnabled
        adapter.addRulesVisible = addRulesVisible
    }

    override fun updateLoadingState(isLoading: Boolean) {
        // Loading hides the content and shows the empty layout with a spinner. Finishing hides the
        // empty layout but leaves its spinner state as it was.
        if (isLoading) {
            binding.emptyLayout.root.setVisibility(View.VISIBLE)
            binding.contentLayout.setVisibility(View.GONE)
            binding.emptyLayout.emptyLoading.setVisibility(View.VISIBLE)
            binding.emptyLayout.emptyText.setText(R.string.label_loading_dots)
        } else {
            binding.emptyLayout.root.setVisibility(View.GONE)
            binding.contentLayout.setVisibility(View.VISIBLE)
        }
    }

    override fun showFmFmSettingsLoadingError(isNetworkError: Boolean) {
        // Unlike loading, the spinner is hidden, and only the message tells the user what failed.
        binding.emptyLayout.root.setVisibility(View.VISIBLE)
        binding.contentLayout.setVisibility(View.GONE)
        binding.emptyLayout.emptyLoading.setVisibility(View.GONE)
        binding.emptyLayout.emptyText.setText(
            if (isNetworkError) R.string.error_label_network else R.string.error_label_try_again,
        )
    }

    override fun showSavingProgressDialog() {
        // Without an attached activity, no dialog is shown. The callback quietly disposes the
        // presenter's timeoutObserver, stopping its wait for the save result.
        activity?.let {
            setProgressShown(
                it,
                R.string.label_saving_dots,
                true,
            ) { _ ->
                RxExtensions.disposeQuietly(presenter.timeoutObserver)
            }
        }
    }

    override fun hideSavingProgressDialog() {
        // Passing null with false only hides the progress dialog; no activity is needed.
        setProgressShown(null, false)
    }

    override fun notifyForwardTimeoutSavingFailed() {
        activity?.let { ToastExt.showToast(it, R.string.error_save, 0) }
    }

    override fun showForwardTimeoutChooserDialog(timeout: Long, forwardTimeoutRange: IntRange) {
        // The timeout is narrowed to Int for the picker, and the range bounds are inclusive. If
        // showDialog returns null, no callback is attached, and a chosen value never reaches the
        // presenter.
        showDialog(
            102,
            DurationPickerDialog.newInstance(
                R.string.duration_picker_title_forward,
                timeout.toInt(),
                forwardTimeoutRange.first,
                forwardTimeoutRange.last
            )
        )?.let {
            (it as DurationPickerDialog).onDurationSelected = { duration ->
                presenter.saveForwardTimeout(duration.toLong())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told on every resume, not only the first, and the title is reset each
        // time.
        presenter.onResume()
        setActivityTitle(R.string.title_activity_fm_fm_settings)
    }

    override fun onClick(view: View) {
        // Views with any other id are ignored.
        when (view.id) {
            R.id.forward_timeout_layout -> presenter.onForwardTimeoutClicked()
            R.id.phones_ring_layout -> presenter.transitions.openPhonesRingSettings()
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled; leaving the screen is left to the
        // presenter's transitions.
        presenter.transitions.exit()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): FmFmSettingsFragment {
            return FmFmSettingsFragment()
        }
    }
}
