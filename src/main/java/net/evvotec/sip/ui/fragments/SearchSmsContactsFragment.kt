/*
 * Runs a contact search screen for choosing an SMS recipient. The search field's text changes go
 * to the presenter as a stream, and the presenter answers through the ISearchSmsView methods: it
 * sends contact lists, a phone, visibility flags, dialogs and navigation requests. The view
 * binding exists only from onCreateView to onDestroyView, and the callbacks that touch views read
 * it through binding, which throws outside that window. The adapter's listener is the presenter
 * only between onResume and onPause, so adapter events reach the presenter only while the screen
 * is resumed.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentContactsSearchBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.component.adapters.contacts.SmsContactsAdapter
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.ItemChooserDialog
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.getDisplayLabel
import net.evvotec.sip.ui.mvp.presenters.SearchSmsRecipientsPresenter
import net.evvotec.sip.ui.mvp.views.ISearchSmsView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.phone.PhoneUtils

class SearchSmsContactsFragment : BaseFragment(), ISearchSmsView {

	private var contactsAdapter: SmsContactsAdapter? = null
	/**
	 * Backing field for binding; it is null before onCreateView and after onDestroyView, so a
	 * presenter call such as setSearchText arriving then throws a NullPointerException.
	 */
	private var _binding: FragmentContactsSearchBinding? = null
	private val binding: FragmentContactsSearchBinding
		get() = _binding ?: throw NullPointerException("binding is null")

	@InjectPresenter
	lateinit var presenter: SearchSmsRecipientsPresenter

	/**
	 * Resolves the string resource and passes it to the private String overload, so both public
	 * overloads show the same short snackbar.
	 */
	override fun showError(@StringRes message: Int) {
		showError (getString(message))
	}

	override fun showError(@StringRes message: Int, vararg formatArgs: Any) {
		showError(getString(message, *formatArgs))
	}

	/**
	 * The message is shown as a short snackbar on the fragment's current view.
	 */
	private fun showError(message: String) {
		SnackBarHelper(message, BaseTransientBottomBar.LENGTH_SHORT).show(view)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(R.layout.fragment_contacts_search, container, false)
		// The view is inflated first and then bound, so binding.root returns that same inflated
		// view.
		_binding = FragmentContactsSearchBinding.bind(view)

		return binding.root
	}

	override fun onDestroyView() {
		// The RecyclerView is unhooked from the adapter before the view goes, because
		// contactsAdapter is a fragment field that outlives the view.
		binding.recycleView.adapter = null
		super.onDestroyView()
		// Cleared only after super.onDestroyView, so the binding stays usable for as long as the
		// view exists.
		_binding = null
	}

	fun getComponent(): ManageChatComponent? {
		return getComponent(ManageChatComponent::class.java)
	}

	override fun initUi(view: View, savedInstanceState: Bundle?) {
		// The presenter takes the search field's text changes as an observable. setData and
		// setPhone do nothing while contactsAdapter is still null, and it is set only on the next
		// lines.
		presenter.listenMessageField(binding.search.textChanges())

		val component = getComponent()
		contactsAdapter = SmsContactsAdapter(component, true)

		with (binding.recycleView) {
			binding.recycleViewFastScroll.attachRecyclerView(this)
			layoutManager = LinearLayoutManager(context)
			itemAnimator = null
			adapter = contactsAdapter
		}
	}

	override fun onBackPressed(): Boolean {
		presenter.smsContactsScreenTransitions.exit()

		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setHomeAsUpEnabled(true)
		setHasOptionsMenu(true)
	}

	override fun onPause() {
		super.onPause()

		// Hides the keyboard for the search field when the screen stops being resumed.
		UIUtils.toggleKeyboard(binding.search, isResumed = false, noVirtualFix = false)

		// Detaching the listener stops adapter events reaching the presenter while paused;
		// onResume reattaches it.
		contactsAdapter?.listener = null
	}

	override fun onResume() {
		super.onResume()

		// Focus is requested before the keyboard is shown, so typing goes into the search field.
		binding.search.requestFocus()
		UIUtils.toggleKeyboard(binding.search, isResumed = true, noVirtualFix = false)

		contactsAdapter?.listener = presenter
	}

	@ProvidePresenter
	fun providePresenter(): SearchSmsRecipientsPresenter {
		return SearchSmsRecipientsPresenter(getComponent())
	}

	override fun setData(contacts: List<*>?) {
		contactsAdapter?.apply {
			// The adapter gets the current search text together with the list. The cast is
			// unchecked, so element types are not verified here, and notifyDataSetChanged rebinds
			// every row.
			query = binding.search.text?.toString()
			@Suppress("UNCHECKED_CAST")
			this.contacts = contacts as List<UiContact>

			notifyDataSetChanged()
		}
	}

	override fun setEmptyViewVisible(visible: Boolean) {
		binding.empty.setVisible(visible)
	}

	override fun setListVisible(visible: Boolean) {
		binding.recycleView.setVisible(visible)
	}

	override fun setPhone(phone: UiPhone?) {
		contactsAdapter?.apply {
			// Replacing the phone rebinds the whole list, since any row may depend on it.
			this.phone = phone
			notifyDataSetChanged()
		}
	}

	override fun setSearchText(text: String?) {
		binding.search.setText(text)
	}

	override fun showCreateContactError(errorCode: Int) {
		ToastExt.show(activity, errorCode, Toast.LENGTH_LONG)
	}

	override fun showNumberChooserDialog(name: String?, phones: Collection<UiPhone>) {
		// Returns without showing a dialog when the fragment has no context. The captured context
		// is then used by the row binder.
		val context = context ?: return

		val builder = ItemChooserDialog.Builder<UiPhone>(this)
		builder.config.title = getString(R.string.sms_dialog_title)
		builder.config.items = phones.toList()
		builder.config.itemLayoutRes = R.layout.list_item_phone_number
		// Each row shows the phone's display label and its formatted number through the
		// sms_dialog_row format.
		builder.config.itemBinder = { view: View, phone: UiPhone ->
			view.findViewById<TextView>(R.id.text)?.let {
				it.text = getString(
					R.string.sms_dialog_row,
					phone.getDisplayLabel(context, false),
					PhoneUtils.formatNumber(phone.number))
			}
		}
		// The chosen phone's number is passed to the presenter, which decides what happens next.
		builder.show().itemClickListener = { phone: UiPhone ->
			presenter.onPhoneNumberSelected(phone.number)
		}
	}

	override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction?) {
		runActionWithContactsPermission(action!!)
	}

	override fun startContactCreation(number: String?) {
		// Nothing starts when the fragment is not attached to an activity; the same holds for
		// startSmsChat.
		activity?.startActivity(ContactEditActivity.createPersonalContactIntent(context, number))
	}

	override fun startSmsChat(jid: String?) {
		activity?.startActivity(ChatActivity.createIntent(context, jid))
	}

	companion object {
		const val TAG = "SearchSmsContactsFragment"
	}
}
