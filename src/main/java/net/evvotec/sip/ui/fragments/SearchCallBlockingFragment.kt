/*
 * Shows a search screen over blocked phone numbers. Each edit in the toolbar search field is sent
 * to the presenter, which answers through setChats and showEmptyResultViews to fill the list and
 * toggle the no-result view. While the fragment is attached, the host activity is told to hide its
 * main views, and it is told to show them again on detach. The keyboard is shown on resume and
 * hidden on pause, aimed at the focused search field.
 */
package net.evvotec.sip.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R

import net.evvotec.sip.databinding.FragmentSearchCallBlockingBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.component.adapters.callblocking.CallBlockingAdapter
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import net.evvotec.sip.ui.mvp.presenters.SearchCallBlockingPresenter
import net.evvotec.sip.ui.mvp.views.ISearchCallBlockingView
import net.evvotec.sip.utils.ui.UIUtils

class SearchCallBlockingFragment : BaseFragment(R.layout.fragment_search_call_blocking),
    ISearchCallBlockingView {

    /**
     * Bound from the fragment's view, so it is only usable between view creation and view
     * destruction.
     */
    private val binding: FragmentSearchCallBlockingBinding by viewBinding(
        FragmentSearchCallBlockingBinding::bind
    )

    /**
     * Created once per fragment instance, so the same adapter and its items are attached again
     * whenever initUi runs for a new view.
     */
    private val adapter = CallBlockingAdapter(null)
    private var activityCallback: ICallback? = null

    @InjectPresenter
    lateinit var presenter: SearchCallBlockingPresenter

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
        setupToolbar()
        binding.recyclerView.adapter = adapter
    }

    /**
     * The host must implement ICallback; a failed cast is rethrown with a message naming the
     * context, so attaching to any other activity fails at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            val c = context as ICallback
            activityCallback = c
            c.setMainViewsVisible(false)
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement ProfileFragment.ICallback and PermissionActivity"
            )
        }
    }

    /**
     * Restores what onAttach hid, then drops the reference so the detached fragment no longer
     * holds the activity.
     */
    override fun onDetach() {
        super.onDetach()
        activityCallback?.setMainViewsVisible(true)
        activityCallback = null
    }

    override fun onPause() {
        super.onPause()
        UIUtils.setKeyboardVisibility(binding.toolbarSearchLayout.searchEditText, false, false)
    }

    override fun onResume() {
        super.onResume()
        UIUtils.setKeyboardVisibility(binding.toolbarSearchLayout.searchEditText, true, false)
    }

    /**
     * Called through the generated presenter binder to build the presenter from the profile-scoped
     * component.
     */
    @ProvidePresenter
    fun providePresenter(): SearchCallBlockingPresenter {
        return SearchCallBlockingPresenter(getComponent(ProfileComponent::class.java))
    }

    /**
     * The presenter calls this with each search result; the list replaces the adapter's items.
     */
    override fun setChats(list: List<CallBlockingUi.BlockedPhoneNumberUi>) {
        adapter.setItems(list)
    }

    override fun showEmptyResultViews(show: Boolean) {
        binding.noResult.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setupToolbar() {
        // The clear button starts hidden because the search field is empty at setup.
        val searchItem = binding.toolbarSearchLayout.toolbarSearchLayoutClear.apply {
            visibility = View.GONE
        }
        binding.toolbarSearchLayout.toolbar.setNavigationOnClickListener { onBackClicked() }
        binding.toolbarSearchLayout.searchEditText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Runs on every edit, including clears; a null Editable is searched as an
                    // empty string.
                    presenter.searchNumber(editable?.toString() ?: "")
                    // The clear button is visible only while the field holds text, e.g. "1" shows
                    // it and deleting back to "" hides it.
                    binding.toolbarSearchLayout.toolbarSearchLayoutClear.visibility =
                        if (editable.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // don't need for this case
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // don't need for this case
                }

            }
        )
        searchItem.setOnClickListener { onClearClicked() }
        // Focusing the field here lets onResume open the keyboard on it.
        binding.toolbarSearchLayout.searchEditText.requestFocus()
    }

    fun onBackClicked() = requireActivity().onBackPressed()

    // Setting "" fires afterTextChanged, which runs an empty search and hides the clear button.
    fun onClearClicked() = binding.toolbarSearchLayout.searchEditText.setText("")

    companion object {
        const val TAG = "SearchCallBlockingFragment"
    }
}
