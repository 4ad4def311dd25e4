/*
 * Shows the FmFm settings in a RecyclerView through FmFmSettingsAdapter and passes the user's taps
 * to FmFmRulesListPresenter. The presenter answers through the IFmFmRulesListView methods: new
 * settings, add-row flags, save progress and save failure. The options menu offers only Save,
 * which goes to the presenter, and the saving dialog's lambda disposes the presenter's
 * saveObserver. initUi must run before the presenter pushes any data, because the adapter is
 * created there.
 */
package net.evvotec.sip.ui.fragments.profile.fmfm

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FmFmRulesListBinding
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.component.adapters.FmFmSettingsAdapter
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.presenters.profile.fmfm.FmFmRulesListPresenter
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRulesListView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.ui.ToastExt

/**
 * Screen for the FmFm rules being edited: the rules and an "add a number" row; Save sends them to
 * the server, back drops the edits.
 */
class FmFmRulesListFragment : BaseFragment(R.layout.fm_fm_rules_list), IFmFmRulesListView {

    @InjectPresenter
    lateinit var presenter: FmFmRulesListPresenter

    /**
     * Bound to the fragment's view by the viewBinding delegate; in this class it is read only in
     * initUi.
     */
    private val binding by viewBinding(FmFmRulesListBinding::bind)

    /**
     * Created in initUi; setFmFmSettings or setAddRulesOptions arriving earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FmFmSettingsAdapter

    @ProvidePresenter
    fun provideFmFmRulesListPresenter(): FmFmRulesListPresenter =
        FmFmRulesListPresenter(getComponent(ProfileComponent::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        adapter = FmFmSettingsAdapter(mvpDelegate, true)
        adapter.ruleActionsListener = object : FmFmSettingsAdapter.SimpleRuleActionsListener {
            override fun onRuleClicked(type: FmFmSettings.Rule.Type) {
                presenter.onRuleClicked(type)
            }

            override fun onAddRuleClicked() {
                // The add row reuses the rule-click path with the NUMBER type, so adding a number
                // and opening a number rule reach the presenter the same way.
                presenter.onRuleClicked(FmFmSettings.Rule.Type.NUMBER)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the title comes back whenever this screen
        // returns to the foreground.
        setActivityTitle(R.string.title_activity_fm_fm_settings)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // While detached there is no inflater, so the menu is left as it is.
        val context: Activity = activity ?: return
        // Clearing first keeps repeated prepare calls from stacking a second copy of the items.
        menu.clear()
        context.menuInflater.inflate(R.menu.edit_save_options, menu)
        // The shared edit/save menu is reused here with only Save visible.
        menu.findItem(R.id.action_edit)?.isVisible = false
        menu.findItem(R.id.action_save)?.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.action_save) {
            presenter.onSaveBtnClicked()
            true
        } else {
            // Every other item, such as home/up, goes to the base class.
            super.onOptionsItemSelected(item)
        }

    override fun setFmFmSettings(settings: FmFmSettings) {
        adapter.fmFmSettings = settings
        // The whole list is redrawn, because this code has no finer-grained change to report.
        adapter.notifyDataSetChanged()
    }

    override fun setAddRulesOptions(addRulesEnabled: Boolean, addRulesVisible: Boolean) {
        adapter.addRulesEnabled = addRulesEnabled
        // Only the adapter's flags are set here; no notify call is made.
        adapter.addRulesVisible = addRulesVisible
    }

    override fun showSavingProgressDialog() {
        activity?.let {
            // The lambda passed to setProgressShown disposes the presenter's saveObserver through
            // disposeQuietly, so nothing is thrown if it is already disposed.
            setProgressShown(it, R.string.label_saving_dots, true) {
                RxExtensions.disposeQuietly(presenter.saveObserver)
            }
        }
    }

    override fun hideSavingProgressDialog() {
        // Hiding needs no activity, so null is passed.
        setProgressShown(null, false)
    }

    override fun notifyRulesSavingFailed() {
        // When the fragment is detached the failure toast is skipped.
        activity?.let { ToastExt.showToast(it, R.string.error_save, Toast.LENGTH_LONG) }
    }

    /**
     * Always consumes back, leaving navigation to the presenter.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): FmFmRulesListFragment = FmFmRulesListFragment()
    }
}
