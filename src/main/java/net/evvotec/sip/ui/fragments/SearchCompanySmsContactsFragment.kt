/*
 * Contact search screen for company SMS, acting as a passive view that the presenter drives.
 * Search text flows to the presenter from initUi, and the presenter pushes results back through
 * setData, setPhone, the visibility setters, the group label and the chooser dialogs. Choices made
 * in dialogs, on the group link or on adapter rows go back to the presenter. The adapter's
 * listener is set only between onResume and onPause, so row clicks reach the presenter only while
 * the fragment is resumed. Starting a chat or creating a contact is done through the host
 * activity.
 */
package net.evvotec.sip.ui.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentCpnContactsSearchBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.component.adapters.contacts.SmsContactsAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.ChooseCompanySmsGroupDialogAdapter
import net.evvotec.sip.ui.dialogs.ItemChooserDialog
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsGroupUi
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.getTypeLabel
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsContactsPresenter
import net.evvotec.sip.ui.mvp.views.ISearchCompanySmsContactsView
import net.evvotec.sip.utils.extensions.capitalize
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.phone.PhoneUtils

class SearchCompanySmsContactsFragment :
    BaseFragment(R.layout.fragment_cpn_contacts_search),
    ISearchCompanySmsContactsView {

    companion object {
        const val TAG: String = "SearchCompanySmsContactsFragment"
    }

    private val binding by viewBinding(FragmentCpnContactsSearchBinding::bind)

    /**
     * Created by providePresenter below and injected by the MVP library.
     */
    @InjectPresenter
    lateinit var presenter: SearchCompanySmsContactsPresenter

    /**
     * May be null; the same value is handed to both the adapter and the presenter.
     */
    val component: ManageChatComponent?
        get() = getComponent(ManageChatComponent::class.java)

    /**
     * Null until initUi runs; every update goes through ?.let, so calls that arrive earlier are
     * ignored.
     */
    private var contactsAdapter: SmsContactsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // RxBinding's textChanges emits the current text on subscription, so the presenter also
        // sees the starting query, not only later edits.
        presenter.listenMessageField(binding.search.textChanges())

        contactsAdapter = SmsContactsAdapter(component, false)
        val rv = binding.recycleView
        binding.recycleViewFastScroll.attachRecyclerView(rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Item animations are off because every update is a full notifyDataSetChanged.
        rv.itemAnimator = null
        rv.adapter = contactsAdapter
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks back as handled; the presenter decides what navigation follows.
        presenter.back()
        return true
    }

    override fun onPause() {
        super.onPause()
        UIUtils.setKeyboardVisible(binding.search, false, false)
        // Detaching the listener stops row clicks from reaching the presenter while the screen is
        // paused.
        contactsAdapter?.listener = null
    }

    override fun onResume() {
        super.onResume()
        binding.search.requestFocus()
        UIUtils.setKeyboardVisible(binding.search, true, false)
        contactsAdapter?.listener = presenter
    }

    @ProvidePresenter
    fun providePresenter(): SearchCompanySmsContactsPresenter {
        return SearchCompanySmsContactsPresenter(component)
    }

    override fun setData(contacts: List<*>) {
        contactsAdapter?.let {
            // The query is stored before the rows so the adapter binds them against the current
            // search text.
            it.query = binding.search.text?.toString()
            // The cast is unchecked because of erasure; a wrong element type fails later, when the
            // adapter reads that element.
            @Suppress("UNCHECKED_CAST")
            it.contacts = contacts as List<UiContact>
            it.notifyDataSetChanged()
        }
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        binding.empty.setVisible(visible)
    }

    override fun setGroupName(groupName: String?, clickable: Boolean) {
        // A LinkMovementMethod is needed for the ClickableSpan to get taps, and the transparent
        // highlight stops the tapped text from being painted.
        binding.sendingAsGroup.movementMethod = LinkMovementMethod.getInstance()
        binding.sendingAsGroup.setHighlightColor(Color.TRANSPARENT)

        // Without arguments getString returns the raw template with its placeholder, which serves
        // as a reference for where the inserted name begins.
        val template = getString(R.string.sending_as_cpn_group)
        val finalText = getString(R.string.sending_as_cpn_group, groupName)
        // The group name starts where the formatted text first differs from the bare template
        val startLinkIndex: Int = if (template === finalText) {
            -1
        } else {
            // For example, with template "Sending as %1$s" and group "Sales", both strings match
            // up to index 11, where '%' differs from 'S', so the link starts at 11.
            var result = 0
            while (result < template.length && result < finalText.length && (
                    template[result] == finalText[result]
                    )
            ) {
                result++
            }
            // Running off the end of both strings means they are identical, so no start position
            // can be found.
            if (result >= finalText.length && result >= template.length) {
                -1
            } else {
                result
            }
        }

        binding.sendingAsGroup.text = SpannableStringBuilder(finalText).apply {
            // When not clickable, the text is shown plain, with no spans.
            if (clickable) {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter.onClickGroupName()
                    }
                }, startLinkIndex, startLinkIndex + groupName.orEmpty().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The link color covers from the name's start to the end of the text, while the
                // click span covers only the name's length.
                setSpan(
                    GroupNameColorSpan(
                        ContextUtils.getColorFromAttr(binding.sendingAsGroup.context, R.attr.uiTextLink)
                    ),
                    startLinkIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    override fun setListVisible(visible: Boolean) {
        binding.recycleView.setVisible(visible)
    }

    /**
     * A phone change refreshes every row.
     */
    override fun setPhone(phone: UiPhone) {
        contactsAdapter?.let {
            it.phone = phone
            it.notifyDataSetChanged()
        }
    }

    override fun setSearchText(text: String) {
        binding.search.setText(text)
    }

    /**
     * Contact creation errors use a long toast; other errors use a short snackbar.
     */
    override fun showCreateContactError(errorRes: Int) {
        ToastExt.show(activity, errorRes, Toast.LENGTH_LONG)
    }

    override fun showError(@StringRes stringRes: Int) {
        showError(getString(stringRes))
    }

    override fun showError(@StringRes stringRes: Int, vararg formatArgs: Any?) {
        showError(getString(stringRes, *formatArgs))
    }

    private fun showError(error: String) {
        SnackBarHelper(error, Snackbar.LENGTH_SHORT).show(view)
    }

    override fun showGroupChooseDialog(groups: List<*>, selectedGroupId: Int) {
        // Declared before it is built so the adapter's click lambda can dismiss it; by the time a
        // user clicks, show() has already assigned it.
        var dialog: AlertDialog? = null
        dialog = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.company_sms_send_from)
            .setNegativeButton(android.R.string.cancel) { di: DialogInterface, i: Int ->
                di.dismiss()
            }
            .setAdapter(
                ChooseCompanySmsGroupDialogAdapter(
                    requireActivity(),
                    groups.filterIsInstance<CompanySmsGroupUi>(),
                    selectedGroupId
                ) { clickedGroup: CompanySmsGroupUi ->
                    dialog?.dismiss()
                    // The dialog is dismissed before the presenter changes the group.
                    presenter.updateGroup(clickedGroup)
                },
                null
            )
            .show()
        // Dialog buttons exist only after show(), so this has to follow it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
    }

    override fun showNumberChooserDialog(name: String, phones: Collection<*>) {
        // The context is captured for the row binder; nothing is shown if the fragment is
        // detached.
        val context = context ?: return
        // Non-UiPhone items are dropped by filterIsInstance; the click listener is set on the
        // shown dialog and passes only the chosen number to the presenter.
        ItemChooserDialog.Builder<UiPhone>(this).apply {
            config.title = getString(R.string.sms_dialog_title)
            config.items = phones.filterIsInstance<UiPhone>()
            config.itemLayoutRes = R.layout.list_item_phone_number
            // Each row shows the capitalized phone type label and the formatted number.
            config.itemBinder = { view: View, uiPhone: UiPhone ->
                val tv = view.findViewById<TextView>(R.id.text)
                tv?.text = getString(
                    R.string.sms_dialog_row,
                    uiPhone.getTypeLabel(context, true).capitalize(),
                    PhoneUtils.formatNumber(uiPhone.number)
                )
            }
        }.show().itemClickListener = { item: UiPhone ->
            presenter.onPhoneNumberSelected(item.number)
        }
    }

    override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction) {
        // Handled by the base fragment's permission flow, which runs the action.
        runActionWithContactsPermission(action)
    }

    override fun startChat(jid: String) {
        // Nothing starts when the fragment has no activity.
        activity?.run {
            startActivity(ChatActivity.createIntent(context, jid))
        }
    }

    override fun startContactCreation(number: String) {
        activity?.run {
            startActivity(ContactEditActivity.createPersonalContactIntent(context, number))
        }
    }
}
