/*
 * These tests cover FmFmSettingsAdapter, which lists follow-me rules: how many rows it has, what
 * kind each row is, and how taps are reported. The adapter is driven directly, with no
 * RecyclerView. Setting fmFmSettings adds one row per rule, and turning on addRulesVisible adds an
 * add row after them. Each row is created with onCreateViewHolder, bound, and clicked by hand. A
 * listener gathers the reported rule types, plus "add", into one list, so the order of the taps is
 * checked too. Last, a disabled add row is bound and clicked, and the test checks that it reports
 * nothing.
 */
package net.evvotec.sip.ui.component.adapters

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The FmFm settings list: rules between header and footer, the add row, and taps reported by type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FmFmSettingsAdapterTest {

    /**
     * Two rules, an Extension and a PhoneNumber, so each reported rule type can be told apart.
     */
    private fun settings() = FmFmSettings(
        FmFmRingSettings(FmFmRingSettings.RingOrder.Simultaneous, 20_000L),
        mutableListOf(
            FmFmSettings.Rule("1001", 20_000L, FmFmSettings.Rule.MemberType.Extension, true),
            FmFmSettings.Rule("+15551234", 30_000L, FmFmSettings.Rule.MemberType.PhoneNumber, false)
        )
    )

    @Test
    fun rulesAndAddRowAreListedAndTapsReportTheRuleType() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val adapter = FmFmSettingsAdapter(MvpDelegate(this), true)
        // Before any settings are set, the adapter has no rows.
        assertEquals(0, adapter.itemCount)

        adapter.fmFmSettings = settings()
        assertEquals(2, adapter.itemCount)
        adapter.addRulesVisible = true
        // With two rules and the add row visible, there are 3 rows: rules at 0 and 1, the add row
        // at 2.
        assertEquals(3, adapter.itemCount)
        assertEquals(FmFmSettingsAdapter.VIEW_TYPE_RULE, adapter.getItemViewType(1))
        assertEquals(FmFmSettingsAdapter.VIEW_TYPE_ADD_RULE, adapter.getItemViewType(2))

        // One list takes both the rule types and the "add" marker, so a single assert checks the
        // order of all the taps.
        val clicked = mutableListOf<Any>()
        adapter.ruleActionsListener = object : FmFmSettingsAdapter.SimpleRuleActionsListener {
            override fun onRuleClicked(type: FmFmSettings.Rule.Type) {
                clicked += type
            }

            override fun onAddRuleClicked() {
                clicked += "add"
            }
        }
        val parent = FrameLayout(context)
        // Each position is created, bound and clicked in turn, just as a list would show it.
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
            if (holder is FmFmSettingsAdapter.RuleViewHolder && position == 0) {
                assertEquals("1001", holder.binding.ruleNumber.text.toString())
            }
        }
        // An Extension rule is reported as CONTACT and a PhoneNumber rule as NUMBER, followed by
        // the add row's tap.
        assertEquals(
            listOf(FmFmSettings.Rule.Type.CONTACT, FmFmSettings.Rule.Type.NUMBER, "add"),
            clicked
        )

        // A disabled add row does not report taps.
        adapter.addRulesEnabled = false
        // A new add-row holder is bound at position 2 after addRulesEnabled is turned off.
        val holder = adapter.onCreateViewHolder(parent, FmFmSettingsAdapter.VIEW_TYPE_ADD_RULE)
        adapter.onBindViewHolder(holder, 2)
        holder.itemView.performClick()
        // The count stays at 3, so the disabled row reported nothing.
        assertEquals(3, clicked.size)
    }
}
