/*
 * Lists caller-ID records delivered by CallerIdPresenter and sends a tapped record back to it.
 * showRecords keeps the records and builds one label per record in the same order, so a row's
 * position is also the index of its record. updateRecords rebuilds the whole list, while
 * updateListState only moves the check mark using the kept records. Failures show as short toasts.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import net.evvotec.sip.ui.mvp.presenters.CallerIdPresenter
import net.evvotec.sip.ui.mvp.views.ICallerIdView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The numbers the user's calls can show as caller ID; the one in use is checked, and a tap makes
 * another one the caller ID.
 */
class CallerIdFragment : BaseFragment(R.layout.fragment_caller_id), ICallerIdView {

    @InjectPresenter
    lateinit var presenter: CallerIdPresenter

    private lateinit var listView: ListView
    private var records: List<CallerId> = emptyList()

    /**
     * Moxy creates the presenter through this method, by way of the binder, passing the profile
     * component.
     */
    @ProvidePresenter
    fun providePresenter(): CallerIdPresenter = CallerIdPresenter(getComponent(ProfileComponent::class.java))

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        listView = view.findViewById(R.id.caller_id_list)
        // position indexes records because the adapter's labels were built from that same list, in
        // order.
        listView.setOnItemClickListener { _, _, position, _ ->
            presenter.setCurrentCallerId(records[position])
        }
    }

    override fun showRecords(records: List<CallerId>) {
        // Stored before the adapter changes, so clicks and re-checks read the new list.
        this.records = records
        // A number that can't be formatted, like an empty one, is shown as anonymous.
        val labels = records.map { record ->
            PhoneUtils.formatPhoneNumber(record.number)?.takeIf { it.isNotEmpty() }
                ?.let { if (record.name.isEmpty()) it else "${record.name}\n$it" }
                ?: getString(R.string.caller_id_anonymous)
        }
        // Single-choice rows give each label a check mark that checkCallerIdType sets.
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, labels)
        checkCallerIdType(records)
    }

    override fun updateRecords(records: List<CallerId>) {
        showRecords(records)
    }

    /** Checks the record in use; none is checked when no record is. */
    override fun checkCallerIdType(callerIds: List<CallerId>) {
        // Clears the old check so a record no longer in use loses it; if several records are
        // marked selected, only the first is checked.
        listView.clearChoices()
        val selected = callerIds.indexOfFirst { it.isSelected }
        if (selected >= 0) {
            listView.setItemChecked(selected, true)
        }
    }

    override fun updateListState() {
        // Re-checks using the kept records, without rebuilding the labels.
        checkCallerIdType(records)
    }

    override fun showLoadRecordsError() {
        ToastExt.show(activity, R.string.error_label_network, Toast.LENGTH_SHORT)
    }

    override fun showSetCallerIdError() {
        ToastExt.show(activity, R.string.error_save, Toast.LENGTH_SHORT)
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    companion object {
        const val TAG = "CallerIdFragment"

        @JvmStatic
        fun newInstance(): CallerIdFragment = CallerIdFragment()
    }
}
