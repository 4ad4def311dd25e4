/*
 * Edit screen for ring settings: the ring order (simultaneous or sequential) and the ring
 * duration. The fragment is a passive view. Radio, duration and menu taps go to the presenter, and
 * the presenter calls the setters back to update the widgets. Saving starts from the options menu
 * and shows a progress dialog whose cancel action disposes the presenter's save subscription. Back
 * presses are passed to the presenter as well.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FmFmSettingsEditBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder
import net.evvotec.sip.ui.dialogs.DurationPickerDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRingSettingsPresenter
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRingSettingsView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.time.TimeUtils

class FmFmRingSettingsFragment : BaseFragment(R.layout.fm_fm_settings_edit), IFmFmRingSettingsView {

    @InjectPresenter
    lateinit var presenter: FmFmRingSettingsPresenter

    private val binding by viewBinding(FmFmSettingsEditBinding::bind)

    /**
     * The component lookup may return null, and that nullable value is passed straight to the
     * presenter.
     */
    private fun getComponent(): ProfileComponent? =
        getComponent(ProfileComponent::class.java)

    /**
     * Moxy calls this to build the presenter instead of using a no-argument constructor, so the
     * profile component can be injected.
     */
    @ProvidePresenter
    fun provideFmFmPhonesRingSettingsPresenter(): FmFmRingSettingsPresenter =
        FmFmRingSettingsPresenter(
            getComponent()
        )

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // RadioGroup also fires this listener when setRingOrder calls check(), so the presenter
        // gets these callbacks for changes it made itself. Ids other than the two options are
        // ignored.
        binding.ringOrder.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.ring_order_simultaneous -> presenter.onRingOrderSimultaneousClicked()
                R.id.ring_order_sequential -> presenter.onRingOrderSequentialClicked()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val context: Activity = activity ?: return
        // The menu is prepared again on each invalidation, so inflating only when the save item is
        // missing stops duplicate items from piling up.
        if (menu.findItem(R.id.action_save) == null) {
            context.menuInflater.inflate(R.menu.edit_save_options, menu)
        }
        menu.findItem(R.id.action_edit)?.isVisible = false
        menu.findItem(R.id.action_save)?.isVisible = true
    }

    override fun onResume() {
        super.onResume()
        setActivityTitle(R.string.title_activity_fm_fm_phones_ring)
    }

    override fun setRingDuration(ringDuration: Long) {
        binding.durationText.text = TimeUtils.formatDuration(
            binding.durationText.context,
            ringDuration
        )
    }

    override fun setRingDurationEnabled(enabled: Boolean) {
        binding.durationHeader.isEnabled = enabled
        binding.durationText.isEnabled = enabled
        // Clearing the listener when disabled means taps on the text no longer open the duration
        // picker.
        binding.durationText.setOnClickListener(
            if (enabled) View.OnClickListener { presenter.onRingDurationClicked() } else null
        )
    }

    override fun setRingOrder(ringOrder: RingOrder) {
        binding.ringOrder.check(
            when (ringOrder) {
                RingOrder.Sequential -> R.id.ring_order_sequential
                RingOrder.Simultaneous -> R.id.ring_order_simultaneous
            }
        )
    }

    /**
     * The picker is bounded to 1..3600. The Long duration is narrowed with toInt(). The callback
     * is attached only when showDialog returns a dialog, and that dialog is cast to
     * DurationPickerDialog.
     */
    override fun showRingDurationChooserDialog(ringDuration: Long) {
        showDialog(
            102,
            DurationPickerDialog.newInstance(
                R.string.duration_picker_title,
                ringDuration.toInt(),
                1,
                3600
            )
        )?.let { dialog ->
            (dialog as DurationPickerDialog).mOnDurationPicked = { duration ->
                presenter.onRingDurationChosen(duration.toLong())
            }
        }
    }

    /**
     * Cancelling the progress dialog disposes presenter.saveObserver quietly, which stops the
     * pending save subscription.
     */
    override fun showSavingProgressDialog() {
        activity?.let {
            setProgressShown(
                it,
                R.string.label_saving_dots,
                true
            ) { RxExtensions.disposeQuietly(presenter.saveObserver) }
        }
    }

    override fun hideSavingProgressDialog() {
        setProgressShown(null, false)
    }

    override fun notifyRingSettingsSavingFailed() {
        activity?.let {
            ToastExt.showToast(it, R.string.error_save, Toast.LENGTH_LONG)
        }
    }

    /**
     * Returning true marks the back press as handled here, and the presenter decides what happens
     * next.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * Only the save action is handled here. Other items fall through to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.action_save) {
            presenter.onSaveBtnClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {
        @JvmStatic
        fun newInstance(): FmFmRingSettingsFragment = FmFmRingSettingsFragment()
    }
}
