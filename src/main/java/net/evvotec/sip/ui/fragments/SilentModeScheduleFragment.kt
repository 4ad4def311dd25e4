/*
 * Shows and edits a silent-mode schedule made of a start time, an end time and a set of repeat
 * days. Tapping a row asks the presenter's view state to open a time picker or a multi-choice day
 * dialog. The picked value is written through the presenter's interactor, and the updated schedule
 * is then passed to the presenter's showSettings. Times move through here as millisecond offsets
 * from 00:00. Pressing back first turns off a schedule that has no repeat days, then navigates
 * back.
 */
package net.evvotec.sip.ui.fragments

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.dialogs.MultiChoiceDialog
import net.evvotec.sip.ui.mvp.presenters.profile.silentmode.SilentModeSchedulePresenter
import net.evvotec.sip.ui.mvp.views.ISilentModeScheduleView

class SilentModeScheduleFragment : BaseFragment(), ISilentModeScheduleView, MultiChoiceDialog.OnConfirmCallback {

    @InjectPresenter
    lateinit var mPresenter: SilentModeSchedulePresenter

    /**
     * These stay null until initUi finds them, so the description setters do nothing if they are
     * called before that.
     */
    private var mStartDescription: TextView? = null
    private var mEndDescription: TextView? = null
    private var mRepeatDescription: TextView? = null

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        mStartDescription = view.findViewById<TextView>(R.id.pref_silent_mode_start_description)
        mEndDescription = view.findViewById<TextView>(R.id.pref_silent_mode_end_description)
        mRepeatDescription = view.findViewById<TextView>(R.id.pref_silent_mode_repeat_description)

        view.findViewById<View>(R.id.pref_silent_mode_start).setOnClickListener(::onStartClicked)
        view.findViewById<View>(R.id.pref_silent_mode_end).setOnClickListener(::onEndClicked)
        view.findViewById<View>(R.id.pref_silent_mode_repeat).setOnClickListener(::onRepeatClicked)
    }

    /**
     * Navigation is done here directly, and the method returns true to report that the back press
     * was handled.
     */
    override fun onBackPressed(): Boolean {
        // A schedule without any selected day is turned off when leaving the screen
        if (mPresenter.interactor.getSchedule().repeatDays.isEmpty()) {
            mPresenter.interactor.disableSchedule()
        }
        mPresenter.transitions.goBack()
        return true
    }

    /**
     * Position i in selection is matched to mapper.daysOfWeek[i], the same order onRepeatClicked
     * uses to build the dialog items. For example, if the first and third boxes are ticked, the
     * set holds daysOfWeek[0] and then daysOfWeek[2], because LinkedHashSet keeps the mapper's
     * order. selection must be at least as long as daysOfWeek, or indexing it throws.
     */
    override fun onConfirmSelection(tag: String, selection: BooleanArray) {
        val interactor = mPresenter.interactor
        val mapper = mPresenter.dataMapper
        val selectedDays = LinkedHashSet<Int>()
        mapper.daysOfWeek.forEachIndexed { index, day ->
            if (selection[index]) {
                selectedDays.add(day)
            }
        }
        interactor.setDaysOfWeek(selectedDays)
        mPresenter.showSettings(mPresenter.interactor.getSchedule())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_silent_mode_schedule, container, false)
    }

    /**
     * Moxy calls this to create the presenter, which is built from the ProfileComponent that
     * getComponent returns.
     */
    @ProvidePresenter
    fun provideSilentModeSchedulePresenter(): SilentModeSchedulePresenter {
        val component = getComponent(ProfileComponent::class.java)
        return SilentModeSchedulePresenter(component)
    }


    override fun setEndDescription(str: String?) {
        mEndDescription?.text = str
    }

    override fun setRepeatDescription(daysOfWeekString: String?) {
        mRepeatDescription?.text = daysOfWeekString
    }

    override fun setStartDescription(str: String?) {
        mStartDescription?.text = str
    }

    override fun showEndTimeChooser(time: Long) {
        showTimePicker(time) { millis ->
            mPresenter.interactor.setEndTime(millis)
            mPresenter.showSettings(mPresenter.interactor.getSchedule())
        }
    }

    override fun showStartTimeChooser(time: Long) {
        showTimePicker(time) { millis ->
            mPresenter.interactor.setStartTime(millis)
            mPresenter.showSettings(mPresenter.interactor.getSchedule())
        }
    }

    override fun showWeekDaysChooser(allEvents: List<String?>?,
                                     currentEvents: BooleanArray?) {
        val builder = MultiChoiceDialog.Builder(this@SilentModeScheduleFragment)
        val config = builder.config
        config.tag = DIALOG_DAYS_OF_WEEK
        config.title = R.string.dialog_silent_mode_events_title
        // A null list becomes an empty item list, and null names are dropped.
        config.items = allEvents?.filterNotNull().orEmpty()
        config.selectedItems = currentEvents
        builder.show()
    }

    override fun updateActivityTitle(titleId: Int) {
        activity?.setTitle(titleId)
    }

    /**
     * The day names are made by setting DAY_OF_WEEK on the mapper's shared calendar for each day
     * in turn, so that calendar is left changed afterwards. The boolean array is built in the same
     * day order, so ticks line up with names.
     */
    fun onRepeatClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        val mapper = mPresenter.dataMapper
        val dayNames = mapper.daysOfWeek.map { day ->
            mapper.calendar.set(Calendar.DAY_OF_WEEK, day)
            mapper.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, mapper.locale)
        }
        val selectedDays = mPresenter.interactor.getSchedule().repeatDays
        val selection = mPresenter.dataMapper.daysOfWeek.map { selectedDays.contains(it) }
        mPresenter.viewState.showWeekDaysChooser(dayNames, selection.toBooleanArray())
    }

    /**
     * The stored end offset is sent through the view state, which leads to showEndTimeChooser.
     */
    fun onEndClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        mPresenter.viewState.showEndTimeChooser(mPresenter.interactor.getSchedule().end)
    }

    /**
     * The stored start offset is sent through the view state, which leads to showStartTimeChooser.
     */
    fun onStartClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        mPresenter.viewState.showStartTimeChooser(mPresenter.interactor.getSchedule().start)
    }

    /**
     * Splits the offset into hour and minute, and the callback rebuilds an offset the same way.
     * For example, 30,600,000 ms gives hour 30600000/3600000 = 8 and minute (30600000 %
     * 3600000)/60000 = 30, and choosing 8:30 gives back 30,600,000. The hour is not wrapped to 24.
     * No dialog opens while the fragment has no context. The picker uses the device's 12- or
     * 24-hour setting.
     */
    private fun showTimePicker(timeMillis: Long, listener: (Long) -> Unit) {
        val diff = timeMillis
        val hour = (diff / TimeUnit.HOURS.toMillis(1)).toInt()
        val minute = ((diff % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1)).toInt()
        context?.let {
            val timePickerDialog = TimePickerDialog(it, { _, newHour, newMinute ->
                listener((newHour * TimeUnit.HOURS.toMillis(1)) + (newMinute * TimeUnit.MINUTES.toMillis(1)))
            }, hour, minute, DateFormat.is24HourFormat(it))
            timePickerDialog.show()
            // An AlertDialog creates its buttons only when shown, so the negative button is
            // recoloured after show().
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextUtils.getColorFromAttr(requireContext(), R.attr.mobBtnTextDefault))
        }
    }

    companion object {
        const val TAG = "SilentModeScheduleFragment"
        /**
         * This is the tag given to the repeat-days dialog.
         */
        const val DIALOG_DAYS_OF_WEEK = "weekDays"

        @JvmStatic
        fun newInstance() = SilentModeScheduleFragment()
    }
}
