/*
 * Screen for editing silent-mode settings. In initUi the fragment wires rows and switches to
 * handlers, and each handler writes to the presenter's interactor and then asks the presenter to
 * re-render from interactor.settings. The presenter then pushes state back through the
 * ISilentModeView setters. Edits stay pending until the save menu item calls onSaveButtonClicked,
 * and back press discards them through resetChanges. isLoading gates the silent-mode row and both
 * switch handlers. The events dialog reports its result through onConfirmSelection, matched by its
 * tag.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.MultiChoiceDialog
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSettingsPresenter
import net.evvotec.sip.ui.mvp.views.ISilentModeView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.setVisible

class SilentModeFragment : BaseFragment(), ISilentModeView, MultiChoiceDialog.OnConfirmCallback {

    private var mSilentModeScheduleLayout: View? = null
    private var mSilentModeSwitch: SwitchCompat? = null
    private var mSilentModeSwitchDescription: TextView? = null
    private var mScheduleSwitch: SwitchCompat? = null
    private var mScheduleDescription: TextView? = null
    private var mEventsDescription: TextView? = null
    private var mExceptionsDescription: TextView? = null
    private var saveMenuItem: MenuItem? = null
    /**
     * Remembered so that onPrepareOptionsMenu can apply the latest save state to a newly inflated
     * item, since saveMenuItem is null until the menu exists.
     */
    private var isSaveMenuItemEnabled = false

    @InjectPresenter
    lateinit var mPresenter: SilentModeSettingsPresenter


    /**
     * Called by the generated presenters binder to build the presenter from the profile component.
     */
    @ProvidePresenter
    fun provideSilentModeSettingsPresenter(): SilentModeSettingsPresenter {
        return SilentModeSettingsPresenter(getComponent(ProfileComponent::class.java))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_silent_mode, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu is not invoked and the save action never appears.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_save) {
            // Returning true consumes the save tap, and every other item falls through to the
            // default handling.
            mPresenter.onSaveButtonClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        mSilentModeScheduleLayout = view.findViewById(R.id.schedule_feature_layout)
        mSilentModeSwitch = view.findViewById(R.id.pref_silent_mode)
        mSilentModeSwitchDescription = view.findViewById(R.id.pref_silent_mode_description)
        mScheduleSwitch = view.findViewById(R.id.pref_silent_mode_schedule_switch)
        mScheduleDescription = view.findViewById(R.id.pref_silent_mode_schedule_description)
        mEventsDescription = view.findViewById(R.id.pref_silent_mode_events_description)
        mExceptionsDescription = view.findViewById(R.id.pref_silent_mode_exceptions_description)
        // The row handler flips the stored setting itself rather than reading the switch, so a row
        // tap and a switch change end in the same interactor call.
        view.findViewById<View>(R.id.pref_silent_mode_layout)?.setOnClickListener { onSilentModeRowClicked() }
        // This listener also fires when setSilentModeEnabled changes isChecked during rendering,
        // and it then writes back the value just rendered.
        mSilentModeSwitch?.setOnCheckedChangeListener { _, isChecked -> onSilentModeSwitchChanged(isChecked) }
        view.findViewById<View>(R.id.schedule_title)?.setOnClickListener { onScheduleTitleClicked() }
        view.findViewById<View>(R.id.pref_silent_mode_schedule_description)?.setOnClickListener { onScheduleDescriptionClicked() }
        mScheduleSwitch?.setOnCheckedChangeListener { _, isChecked -> onScheduleSwitchChanged(isChecked) }
        view.findViewById<View>(R.id.pref_silent_mode_events_layout)?.setOnClickListener { onEventsLayoutClicked() }
        view.findViewById<View>(R.id.pref_silent_mode_exceptions_layout)?.setOnClickListener { onExceptionsLayoutClicked() }
    }

    /**
     * The inverted value is read before the isLoading check but applied only once loading is done.
     * For example, if settings.enabled is false, true is stored and the re-render checks the
     * switch.
     */
    fun onSilentModeRowClicked() {
        val isSilentModeEnabled = !mPresenter.interactor.settings.enabled
        if (!mPresenter.isLoading) {
            mPresenter.interactor.setSilentModeEnabled(isSilentModeEnabled)
            // Re-rendering right after the write keeps the switch, the descriptions and the save
            // state in step with the interactor.
            mPresenter.renderSettings(mPresenter.interactor.settings)
        }
    }

    // Tapping the title or the description always enables the schedule and opens its settings,
    // whatever isLoading or the update result is.
    fun onScheduleTitleClicked() {
        mPresenter.interactor.updateScheduleEnabled(true)
        mPresenter.renderSettings(mPresenter.interactor.settings)
        // Navigation comes after the re-render, so the schedule switch already shows as enabled
        // when the settings screen opens.
        mPresenter.transitions.openScheduleSettings()
    }

    /**
     * Both taps share one path, so the title and the description behave the same way.
     */
    fun onScheduleDescriptionClicked() = onScheduleTitleClicked()

    fun onEventsLayoutClicked() = mPresenter.onEventsClicked()

    fun onExceptionsLayoutClicked() = mPresenter.onExceptionsClicked()

    fun onSilentModeSwitchChanged(isChecked: Boolean) {
        if (!mPresenter.isLoading) {
            mPresenter.interactor.setSilentModeEnabled(isChecked)
            mPresenter.renderSettings(mPresenter.interactor.settings)
        }
    }

    fun onScheduleSwitchChanged(isChecked: Boolean) {
        if (!mPresenter.isLoading) {
            // Only a true result opens the schedule settings. Turning the switch off and getting
            // false just re-renders and stays on this screen.
            val enabledAndValid = mPresenter.interactor.updateScheduleEnabled(isChecked)
            mPresenter.renderSettings(mPresenter.interactor.settings)
            if (enabledAndValid) {
                mPresenter.transitions.openScheduleSettings()
            }
        }
    }

    /**
     * When false, this hides the whole schedule block and swaps the silent-mode description for
     * the wording without a schedule.
     */
    override fun setSilentModeScheduleShown(enabled: Boolean) {
        mSilentModeSwitchDescription?.setText(
            if (enabled) R.string.pref_silent_mode_description else R.string.pref_silent_mode_description_no_schedule
        )
        mSilentModeScheduleLayout?.setVisible(enabled)
    }

    override fun setSilentModeEnabled(enabled: Boolean) {
        mSilentModeSwitch?.isChecked = enabled
    }

    override fun setScheduleEnabled(enabled: Boolean) {
        mScheduleSwitch?.isChecked = enabled
    }

    override fun setScheduleDescription(description: String?) {
        mScheduleDescription?.text = description
    }

    override fun setEventsDescription(description: String?) {
        mEventsDescription?.text = description
    }

    override fun setExceptionsDescription(description: String?) {
        mExceptionsDescription?.text = description
    }

    override fun setSaveOptionEnabled(enabled: Boolean) {
        // The value is stored as well as applied because saveMenuItem stays null until the options
        // menu is prepared.
        isSaveMenuItemEnabled = enabled
        saveMenuItem?.isEnabled = enabled
    }

    override fun showSilentModeWarning() {
        SnackBarHelper(getString(R.string.hunt_groups_silent_mode_warning), 0).show(mSilentModeScheduleLayout)
    }

    /**
     * currentEvents preselects options by index in the events array resource, and the confirmed
     * selection returns to onConfirmSelection under EVENTS_CHOOSER_DIALOG.
     */
    override fun showEventsSelector(currentEvents: BooleanArray?) {
        MultiChoiceDialog.Builder(this).apply {
            config.apply {
                tag = EVENTS_CHOOSER_DIALOG
                title = R.string.dialog_silent_mode_events_title
                optionsArrayResId = R.array.dialog_silent_mode_events_values
                selectedOptions = currentEvents
            }
        }.show()
    }

    override fun notifySettingsSavingFailed() {
        // Skipped when the fragment has no activity.
        activity?.let { ToastExt.showToast(it, R.string.error_save, 1) }
    }

    /**
     * Only the events dialog tag is handled; a selection arriving under any other tag is ignored.
     */
    override fun onConfirmSelection(tag: String, selection: BooleanArray) {
        when (tag) {
            EVENTS_CHOOSER_DIALOG -> {
                mPresenter.interactor.updateEvents(selection)
                mPresenter.renderSettings(mPresenter.interactor.settings)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing first stops repeated preparation from adding duplicate items. The shared
        // edit/save menu is reused with the edit action hidden.
        menu.clear()
        activity?.let {
            it.menuInflater.inflate(R.menu.edit_save_options, menu)
            menu.findItem(R.id.action_edit)?.isVisible = false
            saveMenuItem = menu.findItem(R.id.action_save)
            // Applies the cached flag, because setSaveOptionEnabled may have run before this item
            // existed.
            saveMenuItem?.isEnabled = isSaveMenuItemEnabled
        }
    }

    /**
     * Unsaved edits are discarded before leaving, and returning true reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        mPresenter.interactor.resetChanges()
        mPresenter.transitions.goBack()
        return true
    }

    override fun showSavingProgressDialog() {
        activity?.let { setProgressShown(it, R.string.label_saving_dots, true, null) }
    }

    override fun hideSavingProgressDialog() {
        setProgressShown(null, false)
    }

    override fun updateActivityTitle(titleResId: Int) {
        activity?.setTitle(titleResId)
    }

    companion object {

        const val TAG = "SilentModeFragment"
        const val EVENTS_CHOOSER_DIALOG = "EventsChooserDialog"

        @JvmStatic
        fun newInstance(): SilentModeFragment {
            return SilentModeFragment()
        }
    }
}
