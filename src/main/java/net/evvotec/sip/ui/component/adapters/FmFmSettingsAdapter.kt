package net.evvotec.sip.ui.component.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FmFmSettingsAddRuleItemBinding
import net.evvotec.sip.databinding.FmFmSettingsRuleItemBinding
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * The FmFm settings list: an optional header (forward timeout), one row per rule of [fmFmSettings],
 * an "add rule" row when [addRulesVisible], and an optional footer (how the phones ring).
 * [rulesClickable] is whether tapping a rule row opens it for editing.
 */
class FmFmSettingsAdapter(
    mvpDelegate: MvpDelegate<*>,
    private val rulesClickable: Boolean
) : BaseHeaderAdapter<RecyclerView.ViewHolder>(mvpDelegate) {

    /** Receives taps on the rule rows and on the "add rule" row; both default to doing nothing. */
    interface SimpleRuleActionsListener {
        fun onRuleClicked(type: FmFmSettings.Rule.Type) {}

        fun onAddRuleClicked() {}
    }

    /** The settings shown; null until loaded, in which case only the header and footer rows exist. */
    var fmFmSettings: FmFmSettings? = null

    var ruleActionsListener: SimpleRuleActionsListener? = null

    /** Whether the "add rule" row reacts to taps (it is shown dimmed otherwise). */
    var addRulesEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /** Whether the "add rule" row is shown at the end of the rules. */
    var addRulesVisible: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    private val rules: List<FmFmSettings.Rule>
        get() = fmFmSettings?.rules.orEmpty()

    private fun hasAddRow(): Boolean = fmFmSettings != null && addRulesVisible

    override fun getDataItemCount(): Int = rules.size + if (hasAddRow()) 1 else 0

    override fun getDataItemViewType(position: Int): Int =
        if (position < rules.size) VIEW_TYPE_RULE else VIEW_TYPE_ADD_RULE

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_RULE) {
            RuleViewHolder(
                FmFmSettingsRuleItemBinding.bind(
                    inflater.inflate(R.layout.fm_fm_settings_rule_item, parent, false)
                )
            )
        } else {
            AddRuleViewHolder(
                FmFmSettingsAddRuleItemBinding.bind(
                    inflater.inflate(R.layout.fm_fm_settings_add_rule_item, parent, false)
                )
            )
        }
    }

    override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, itemPosition: Int) {
        when (holder) {
            is RuleViewHolder -> bindRule(holder, rules[itemPosition])
            is AddRuleViewHolder -> bindAddRule(holder)
        }
    }

    private fun bindRule(holder: RuleViewHolder, rule: FmFmSettings.Rule) {
        val binding = holder.binding
        val context = binding.root.context
        binding.ruleNumber.text = rule.number
        binding.ruleDetails.text = if (rule.isEnabled) {
            context.getString(
                R.string.fmfm_rule_details,
                TimeUtils.formatDuration(context, rule.ringTimeout)
            )
        } else {
            context.getString(R.string.fmfm_rule_details_disabled)
        }
        binding.root.isEnabled = rulesClickable
        if (rulesClickable) {
            // An extension rule was picked from the contacts; any other is a typed number.
            val type = ruleType(rule)
            binding.root.setOnClickListener { ruleActionsListener?.onRuleClicked(type) }
        } else {
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
        }
    }

    private fun bindAddRule(holder: AddRuleViewHolder) {
        val root = holder.binding.root
        root.isEnabled = addRulesEnabled
        root.alpha = if (addRulesEnabled) 1f else DISABLED_ALPHA
        root.setOnClickListener(
            if (addRulesEnabled) View.OnClickListener { ruleActionsListener?.onAddRuleClicked() } else null
        )
        if (!addRulesEnabled) root.isClickable = false
    }

    class RuleViewHolder(val binding: FmFmSettingsRuleItemBinding) : RecyclerView.ViewHolder(binding.root)

    class AddRuleViewHolder(val binding: FmFmSettingsAddRuleItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        const val VIEW_TYPE_RULE = 0
        const val VIEW_TYPE_ADD_RULE = 1
        private const val DISABLED_ALPHA = 0.5f

        /** The editing mode of [rule]: a contact for an extension, a typed number otherwise. */
        @JvmStatic
        fun ruleType(rule: FmFmSettings.Rule): FmFmSettings.Rule.Type =
            if (rule.memberType == FmFmSettings.Rule.MemberType.Extension) {
                FmFmSettings.Rule.Type.CONTACT
            } else {
                FmFmSettings.Rule.Type.NUMBER
            }
    }
}
