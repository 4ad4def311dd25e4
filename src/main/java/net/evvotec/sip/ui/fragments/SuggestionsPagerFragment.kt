/*
 * Hosts the suggestion pager and acts as the presenter's view. initUi builds a
 * SuggestionsPagerAdapter once, wires its click callback to SuggestionsPresenter, and attaches it
 * to the AnimatedViewPager. Lists pushed through setSuggestions are posted to the pager and then
 * copied into the adapter's own mutable list by applySuggestions. Navigation requests from the
 * presenter become intents to ProfileActivity or a showScreen call on the hosting activity, and
 * the ask-later button postpones suggestions.
 */
package net.evvotec.sip.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.component.adapters.SuggestionsPagerAdapter
import net.evvotec.sip.ui.component.widgets.AnimatedViewPager
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion
import net.evvotec.sip.ui.mvp.presenters.SuggestionsPresenter
import net.evvotec.sip.ui.mvp.views.ISuggestionsView

class SuggestionsPagerFragment : BaseFragment(), ISuggestionsView {

    /**
     * Assigned through the presenter binder's bind; being lateinit, reading it before that throws.
     */
    @InjectPresenter
    lateinit var mPresenter: SuggestionsPresenter
    private var mButtonAskLater: View? = null
    private var mPagerAdapter: SuggestionsPagerAdapter? = null
    private var mViewPager: AnimatedViewPager? = null

    interface ICallback : BaseFragment.ICallback {
        fun showScreen(fragmentTag: String)
    }

    override fun showChatsScreen() {
        // Does nothing when the activity does not implement ICallback.
        val uiManager = activity as? ICallback
        uiManager?.showScreen("MessagingFragment")
    }

    override fun showSettingsScreen() {
        val context = activity
        context?.startActivity(Intent(activity, ProfileActivity::class.java))
    }

    /**
     * Unlike showSettingsScreen, this adds the extra_open_fragment value to the intent; nothing
     * starts while the fragment is detached.
     */
    override fun showSyncSettingsScreen() {
        val context = activity
        if (context != null) {
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.putExtra("extra_open_fragment", 6)
            context.startActivity(intent)
        }
    }

    override fun dismissSuggestion(position: Int, onDismissed: () -> Unit) {
        // If the pager was never found, onDismissed is never invoked.
        mViewPager?.dismissPage(position) { onDismissed() }
    }

    override fun initUi(view: View, bundle: Bundle?) {
        // The adapter is created only once and kept across view recreation, so its suggestion list
        // outlives a destroyed view.
        if (mPagerAdapter == null) {
            val callback = object : SuggestionsPagerAdapter.ISuggestionCallback {
                override fun onPositiveClick(suggestion: UiSuggestion, position: Int) {
                    mPresenter.onPositiveClick(suggestion, position)
                }

                override fun onSuggestionClick(suggestion: UiSuggestion) {
                    // A click on the suggestion body triggers no presenter action
                    mPresenter
                }

                override fun onNegativeClick(suggestion: UiSuggestion, position: Int) {
                    mPresenter.onNegativeClick(suggestion, position)
                }
            }
            mPagerAdapter = SuggestionsPagerAdapter(childFragmentManager, callback)
        }
        // The pager may be absent; mViewPager then stays null, and later suggestion and dismiss
        // calls do nothing.
        val pager: AnimatedViewPager? = view.findViewById(R.id.notifications_pager)
        if (pager != null) {
            pager.setOffscreenPageLimit(3)
            val dimensionPixelSize = view.context.resources.getDimensionPixelSize(R.dimen.pager_page_margin)
            pager.setPageMargin(dimensionPixelSize)
            pager.setAdapter(mPagerAdapter)
        }
        mViewPager = pager
        // requireViewById throws if the layout lacks this button.
        val buttonAskLater = view.requireViewById<View>(R.id.button_ask_later)
        buttonAskLater.setOnClickListener {
            val presenter = mPresenter
            // Postponing is called before refreshing, so the refresh request comes after the
            // interactor call.
            presenter.suggestionsInteractor.postponeSuggestions()
            presenter.refreshSuggestions()
        }
        mButtonAskLater = buttonAskLater
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_suggestions_pager, viewGroup, false)
    }

    @ProvidePresenter
    fun provideSuggestionsPresenter(): SuggestionsPresenter {
        return SuggestionsPresenter(getComponent(MainComponent::class.java))
    }

    override fun setSuggestions(suggestions: List<*>) {
        // Posting defers the update to the pager's message queue. Before initUi sets the pager,
        // the list is dropped, and any items that are not UiSuggestion are filtered out.
        mViewPager?.post { applySuggestions(suggestions.filterIsInstance<UiSuggestion>()) }
    }

    override fun setViewVisibility(visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showNotification(text: CharSequence) {
        val view = view
        if (view != null) {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun applySuggestions(list: List<UiSuggestion>) {
        val pagerAdapter = mPagerAdapter
        if (pagerAdapter != null) {
            val viewPager = mViewPager
            val current = pagerAdapter.suggestions
            // Equal contents skip any change, so sending the same list again keeps the current
            // page and adapter untouched.
            if (current != list) {
                if (current.isNotEmpty() && viewPager != null) {
                    // Detach the adapter while replacing the items, then restore the current page
                    val currentItem = viewPager.currentItem
                    // For a pager showing page 2, the value 2 saved above is reapplied without
                    // animation once the new list is in place.
                    viewPager.setAdapter(null)
                    current.clear()
                    current.addAll(list)
                    pagerAdapter.notifyDataSetChanged()
                    viewPager.setAdapter(pagerAdapter)
                    viewPager.setCurrentItem(currentItem, false)
                } else {
                    // Reached when the adapter holds nothing or the pager is missing; the list is
                    // appended without clearing.
                    current.addAll(list)
                    pagerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        const val TAG = "SuggestionsPagerFragment"
    }
}
