/*
 * Hosts a tabbed search over channel sections: a ViewPager2 shows one child fragment per section,
 * and a toolbar text field feeds each edit into the presenter. The injected sections model is
 * shared with the pager adapter and carries a callback that sections invoke to switch tabs and
 * reveal older results. Injection must succeed before initUi, which installs that callback and
 * then builds the pager and search bar. The keyboard is shown on resume and hidden on pause.
 */
package net.evvotec.sip.ui.fragments.channels.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.tabs.TabLayoutMediator
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentSearchOverChannelsBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.component.adapters.channels.search.SearchOverChannelsPagerAdapter
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections
import net.evvotec.sip.ui.mvp.presenters.channels.search.SearchOverChannelsPresenter
import net.evvotec.sip.ui.mvp.views.channels.search.ISearchChannelsCallbacks
import net.evvotec.sip.ui.mvp.views.channels.search.ISearchOverChannelsView
import net.evvotec.sip.utils.ui.UIUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

public class SearchOverChannelsFragment : BaseFragment(R.layout.fragment_search_over_channels), ISearchOverChannelsView {

    /**
     * Filled in by injectDependencies; the same instance is passed to the pager adapter, so the
     * callback set in initUi reaches every section.
     */
    @Inject
    lateinit var searchOverChannelsSections: SearchOverChannelsSections

    @InjectPresenter
    lateinit var searchOverChannelsPresenter: SearchOverChannelsPresenter

    /** The user session's component from the hosting activity (null without a session). */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    /**
     * The presenter receives the user component as it is at creation time, which may be null when
     * the activity has no session.
     */
    @ProvidePresenter
    fun provideSearchOverChannelsPresenter(): SearchOverChannelsPresenter {
        return SearchOverChannelsPresenter(userComponent)
    }

    private val binding by viewBinding(FragmentSearchOverChannelsBinding::bind)
    private val logger: Lazy<ILogger> = lazyLogger(
        this, AppSoftwareLevel.UI.View, AppFeature.User.Messaging.Search
    )
    /**
     * Stays null until setupViewPager runs from initUi.
     */
    private var sectionsPagerAdapter: SearchOverChannelsPagerAdapter? = null

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // needOpenLazySection is a nullable Boolean, so both null and false only switch the tab
        // without asking the section for older results.
        searchOverChannelsSections.onOlderResultsRequested = { sectionPosition, className, needOpenLazySection ->
            binding.pager.setCurrentItem(sectionPosition)
            if (needOpenLazySection == true) {
                // Sections are matched by fully qualified class name, and only the first child
                // fragment of that class is called. It can be found only while the page is still
                // retained by the pager.
                childFragmentManager.fragments.firstOrNull {
                    it::class.java.name == className
                }?.let { section ->
                    (section as? ISearchChannelsCallbacks)?.showOlderResults()
                }
            }
        }
        // The callback is installed before the pager exists, so it is already in place when the
        // adapter creates the first sections.
        setupViewPager()
        setupSearchBar()
    }

    override fun injectDependencies(): Boolean {
        // Returning false signals that the user component was missing and the injected fields were
        // not set.
        userComponent?.injectSearchOverChannelsFragment(this) ?: return false
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open after the screen loses focus.
        UIUtils.setKeyboardVisibility(binding.toolbarSearchLayout.searchEditText, false, false)
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the focus request until the view is attached. The context check skips the
        // work if the fragment has detached in the meantime.
        binding.toolbarSearchLayout.searchEditText.post {
            context?.let {
                binding.toolbarSearchLayout.searchEditText.requestFocus()
                UIUtils.setKeyboardVisibility(
                    binding.toolbarSearchLayout.searchEditText, true, false
                )
            }
        }
    }

    private fun setupSearchBar() {
        binding.toolbarSearchLayout.searchEditText.hint =
            getString(R.string.ab_label_search)
        binding.toolbarSearchLayout.toolbarSearchLayoutClear.setOnClickListener {
            // Clearing the text also fires afterTextChanged below, which runs a search with an
            // empty query.
            binding.toolbarSearchLayout.searchEditText.setText("")
        }
        binding.toolbarSearchLayout.searchEditText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as an empty query. The query is stored on the
                // presenter before the search starts, so the presenter already holds the text the
                // results belong to.
                val query = s?.toString() ?: ""
                searchOverChannelsPresenter.query = query
                searchOverChannelsPresenter.searchOverChannelsInteractor.search(query)
            }
        })
    }

    private fun setupViewPager() {
        sectionsPagerAdapter = SearchOverChannelsPagerAdapter(this, searchOverChannelsSections)
        binding.pager.isUserInputEnabled = true
        binding.pager.adapter = sectionsPagerAdapter
        // Retains every page except the visible one. For example, 4 sections give a limit of 3, so
        // all four section fragments stay alive for the class-name lookup in initUi.
        binding.pager.offscreenPageLimit = searchOverChannelsSections.sectionsCount - 1
        // Регулируем количество созданных фрагментов

        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            require(value = position in SearchOverChannelsSections.SECTIONS.indices)
            // The tab label comes from the first element of the matching SECTIONS entry, whose
            // index is checked by the require above.
            tab.setText(SearchOverChannelsSections.SECTIONS[position].first)
        }.attach()

    }

    public companion object {

        /**
         * Constant string tag for identifying this fragment.
         */
        public const val TAG: String = "SearchOverChannelsFragment"

        @JvmStatic
        public fun newInstance(): SearchOverChannelsFragment {
            return SearchOverChannelsFragment()
        }
    }

}
