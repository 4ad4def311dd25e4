package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.listeners.ViewClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The options of a tapped chat message: a row of reactions (when reactions are allowed for it)
 * and the message actions. The choice goes to the parent fragment as an [ICallback].
 */
class MessageClickOptionDialog : BottomSheetDialogFragment() {

    /** Told what was chosen for the message. */
    interface ICallback {
        fun onMessageActionSelected(chatItemId: String, action: Any)
        fun onReactionSelected(chatItemId: String, reactionCode: String)
    }

    /** Whether reactions are offered, and the reactions the message has now. */
    class ReactionsOptions(val currentReactions: List<Any>, val isEnabled: Boolean) {
        companion object {
            @JvmField
            val NONE = ReactionsOptions(emptyList(), false)
        }
    }

    /** The reactions row; a click on one of its views picks the reaction with that view's id. */
    class ReactionsViewHolder(private val dialog: MessageClickOptionDialog, val itemView: LinearLayout) {
        init {
            REACTIONS.forEach { code ->
                itemView.addView(TextView(itemView.context).apply {
                    id = View.generateViewId()
                    tag = code
                    text = code
                    textSize = 24f
                    gravity = Gravity.CENTER
                    setOnClickListener(ViewClickDispatcher(this@ReactionsViewHolder, 7))
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }

        fun onReactionClick(viewId: Int) {
            val code = itemView.findViewById<View>(viewId)?.tag as? String ?: return
            dialog.callback?.onReactionSelected(dialog.chatItemId, code)
            dialog.dismiss()
        }
    }

    private val callback: ICallback? get() = (parentFragment as? ICallback) ?: (activity as? ICallback)

    /** The actions offered; kept only while the dialog lives (a recreated dialog shows none). */
    private var actions: List<Any> = emptyList()

    private val chatItemId: String get() = arguments?.getString(ARG_CHAT_ITEM_ID).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)
        if (arguments?.getBoolean(ARG_REACTIONS_ENABLED) == true) {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            ReactionsViewHolder(this, row)
            root.addView(row)
        }
        for (action in actions) {
            root.addView(TextView(context).apply {
                text = if (action is Int) context.getString(action) else action.toString()
                setPadding(0, padding / 2, 0, padding / 2)
                setOnClickListener {
                    callback?.onMessageActionSelected(chatItemId, action)
                    dismiss()
                }
            })
        }
        return root
    }

    companion object {
        const val TAG = "MessageClickOptionDialog"
        private const val ARG_CHAT_ITEM_ID = "arg_chat_item_id"
        private const val ARG_REACTIONS_ENABLED = "arg_reactions_enabled"

        /** The reactions offered, by their emoji code. */
        val REACTIONS = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")

        @JvmStatic
        fun newInstance(chatItemId: String?, reactions: ReactionsOptions?, actions: List<*>?): MessageClickOptionDialog =
            MessageClickOptionDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHAT_ITEM_ID, chatItemId)
                    putBoolean(ARG_REACTIONS_ENABLED, reactions?.isEnabled == true)
                }
                this.actions = actions.orEmpty().filterNotNull()
            }
    }
}
