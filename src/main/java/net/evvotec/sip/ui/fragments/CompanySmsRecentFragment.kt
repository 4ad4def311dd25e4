/*
 * Shows the recent company SMS chats with pull-to-refresh, toolbar actions to create or search
 * chats, and an empty-state view. The fragment is the view for CompanySmsRecentPresenter. Row taps
 * and refresh gestures go to the presenter, which calls back into setRecentChats,
 * stopLayoutRefresh, openChat and goBack. Navigation goes through the injected
 * MessagingSmartRouter, and leaving the screen also clears MessagingNavigationHistory.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentCompanySmsRecentBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.component.adapters.companysms.CompanySmsRecentAdapter
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsChatUi
import net.evvotec.sip.ui.mvp.presenters.CompanySmsRecentPresenter
import net.evvotec.sip.ui.mvp.presenters.messaging.MessagingNavigationHistory
import net.evvotec.sip.ui.mvp.views.ICompanySmsRecentView
import net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter
import com.necam.mobileuc.R

class CompanySmsRecentFragment : BaseFragment(R.layout.fragment_company_sms_recent), ICompanySmsRecentView {

	@Inject
	lateinit var navigationHistory: MessagingNavigationHistory

	@Inject
	lateinit var router: MessagingSmartRouter

	@InjectPresenter
	lateinit var presenter: CompanySmsRecentPresenter

	private val binding by viewBinding(FragmentCompanySmsRecentBinding::bind)

	/**
	 * The click lambda reads presenter only when a row is tapped, so building the adapter before
	 * injection is fine.
	 */
	private val adapter: CompanySmsRecentAdapter = CompanySmsRecentAdapter { position ->
		presenter.openFromRecents(position)
	}

	override fun injectDependencies(): Boolean {
		// Yields true only when MainComponent is found and injection ran. A null component makes
		// the let return null, and null == true is false.
		return getComponent(MainComponent::class.java)?.let {
			it.inject(this)
			true
		} == true
	}

	override fun initUi(view: View, savedInstanceState: Bundle?) {
		setHomeAsUpEnabled(true)
		setHasOptionsMenu(true)
		setupToolbar()

		binding.swipeToRefresh.setOnRefreshListener { presenter.refresh() }
		binding.recyclerView.adapter = adapter
	}

	private fun setupToolbar() {
		binding.toolbar.setNavigationOnClickListener { onBackPressed() }
		binding.toolbar.inflateMenu(R.menu.company_sms_recent_menu)
		setMenuItemIconTint(
			binding.toolbar.menu,
			R.id.menu_item_search_company_sms_chat,
			R.attr.uiPrimaryMain
		)
		setMenuItemIconTint(
			binding.toolbar.menu,
			R.id.menu_item_create_company_sms_chat,
			R.attr.uiPrimaryMain
		)
		binding.toolbar.menu.findItem(R.id.menu_item_create_company_sms_chat)
			?.setOnMenuItemClickListener {
				// Chat creation starts CreateChatActivity directly instead of going through the
				// router.
				val activity = requireActivity()
				val intent = CreateChatActivity.newInstance(requireContext(), true)
				activity.startActivity(intent)
				true
			}

		binding.toolbar.menu.findItem(R.id.menu_item_search_company_sms_chat)
			?.setOnMenuItemClickListener {
				router.openSearchCompanySmsChats()
				true
			}
	}

	fun getToolbar(view: View): Toolbar? = null

	/**
	 * The router goes back first, then any onChatOpened listener is told false, and the history is
	 * cleared last.
	 */
	override fun goBack() {
		router.backToChats()
		router.onChatOpened?.invoke(false)
		navigationHistory.clear()
	}

	override fun openChat(jid: String?) {
		// A null jid throws NullPointerException here.
		router.openChat(jid!!)
	}

	override fun setRecentChats(list: List<Any?>?) {
		// A missing or non-linear layout manager counts as being at the top. If no item is fully
		// visible, the position is -1, so the list is treated as scrolled away.
		val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager?
		val isRecyclerAtTop = (layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0) == 0
		// Keep the list pinned to the top once the new items are applied
		adapter.submitList(list?.filterIsInstance<CompanySmsChatUi>()) {
			// This runs after the adapter has applied the new list, so the scroll lands on the new
			// first item.
			if (isRecyclerAtTop) {
				binding.recyclerView.scrollToPosition(0)
			}
		}
		// Visibility follows the unfiltered list, so the empty state shows only for null or empty
		// input.
		binding.emptyState.isVisible = list.isNullOrEmpty()
	}

	override fun stopLayoutRefresh() {
		// Ends the spinner started by the swipe gesture.
		binding.swipeToRefresh.isRefreshing = false
	}

	@ProvidePresenter
	fun providePresenter() = CompanySmsRecentPresenter(this.getComponent(MainComponent::class.java))

	@ProvidePresenter
	fun provideChatPresenter() = CompanySmsRecentPresenter(this.getComponent(MainComponent::class.java))

	/**
	 * Always reports the back press as handled.
	 */
	override fun onBackPressed(): Boolean {
		this.goBack()
		return true
	}

	companion object {
		const val TAG = "CompanySmsRecentFragment"

		@JvmStatic
		fun newInstance() = CompanySmsRecentFragment()

		/** Pulled down ([BaseFragmentRefreshListener]): the chats are read again. */
		@JvmStatic
		fun onRefreshRequested(fragment: CompanySmsRecentFragment) = fragment.presenter.refresh()
	}
}
