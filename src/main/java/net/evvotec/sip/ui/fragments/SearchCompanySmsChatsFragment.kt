/*
 * Searches the company SMS chats as the user types. Every edit of the search field is pushed, as a
 * string, into the presenter's searchSubject. The presenter answers through the view methods: it
 * shows placeholders, lists the found chats, and toggles the "no result" and "no query" views.
 * Tapping a found item that has a jid opens ChatActivity for it. The keyboard follows the
 * fragment's lifecycle: it is shown on resume and hidden on pause.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R

import net.evvotec.sip.databinding.FragmentSearchCompanySmsChatsBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.presenters.SearchCompanySmsChatsPresenter
import net.evvotec.sip.ui.mvp.views.ISearchCompanySmsChatsView
import net.evvotec.sip.utils.ui.UIUtils

/**
 * Search over the company SMS chats: the typed text goes to the presenter, the found chats are
 * listed, and a tap opens the chat.
 */
class SearchCompanySmsChatsFragment : BaseFragment(R.layout.fragment_search_company_sms_chats),
    ISearchCompanySmsChatsView {

    private val binding: FragmentSearchCompanySmsChatsBinding by viewBinding(
        FragmentSearchCompanySmsChatsBinding::bind
    )

    /**
     * The adapter is created with the fragment and reused across views. Items without a jid are
     * ignored on tap.
     */
    private val adapter = FoundChannelAdapter({ item ->
        item.jid?.let { activity?.startActivity(ChatActivity.createIntent(context, it)) }
    })

    @InjectPresenter
    lateinit var presenter: SearchCompanySmsChatsPresenter

    @ProvidePresenter
    fun providePresenter(): SearchCompanySmsChatsPresenter {
        // requireContext throws unless the fragment is attached, so the presenter can only be
        // built while it is attached. The link colour comes from the theme attribute uiTextLink.
        return SearchCompanySmsChatsPresenter(
            getComponent(MainComponent::class.java),
            resources,
            ContextUtils.getColorFromAttr(requireContext(), R.attr.uiTextLink)
        )
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setHomeAsUpEnabled(true)
        binding.recyclerView.adapter = adapter
        binding.toolbarSearchLayout.toolbar.setNavigationIcon(R.drawable.ic_back)
        // Back and clear are routed through the companion's static helpers, which receive this
        // fragment.
        binding.toolbarSearchLayout.toolbar.setNavigationOnClickListener { onBackClicked(this, it) }
        binding.toolbarSearchLayout.toolbarSearchLayoutClear.setOnClickListener { onClearClicked(this, it) }
        binding.toolbarSearchLayout.searchEditText.hint = getString(R.string.ab_label_search)
        binding.toolbarSearchLayout.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes "", so the subject always receives a string. Each
                // keystroke emits, including the "" that clearing produces.
                presenter.searchSubject.onNext(s?.toString() ?: "")
            }
        })
        // Focus goes to the search field, so it is the view whose keyboard onResume shows.
        binding.toolbarSearchLayout.searchEditText.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: the search field's keyboard visibility is set to false here and to
        // true there.
        UIUtils.setKeyboardVisibility(binding.toolbarSearchLayout.searchEditText, false, false)
    }

    override fun onResume() {
        super.onResume()
        UIUtils.setKeyboardVisibility(binding.toolbarSearchLayout.searchEditText, true, false)
    }

    override fun showPlaceholders() {
        // Replaces whatever was listed with a single placeholder row.
        adapter.submitList(listOf(UiFoundChannelItem.Placeholder))
    }

    override fun setChats(chats: List<UiFoundChannelItem>) {
        adapter.submitList(chats)
    }

    override fun showEmptyResultViews(show: Boolean) {
        // GONE, not INVISIBLE, so a hidden view takes no space.
        binding.noResult.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showNoQueryViews(show: Boolean) {
        binding.noRequest.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG = "SearchCompanySmsChatsFragment"

        @JvmStatic
        fun newInstance(): SearchCompanySmsChatsFragment = SearchCompanySmsChatsFragment()

        @JvmStatic
        fun onBackClicked(fragment: SearchCompanySmsChatsFragment, view: View?) {
            fragment.activity?.onBackPressed()
        }

        @JvmStatic
        fun onClearClicked(fragment: SearchCompanySmsChatsFragment, view: View?) {
            // Setting "" fires afterTextChanged, so the presenter receives "" just as if the user
            // had deleted the text.
            fragment.binding.toolbarSearchLayout.searchEditText.setText("")
        }
    }
}
