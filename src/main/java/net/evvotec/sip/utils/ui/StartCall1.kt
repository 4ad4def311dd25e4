/*
 * Fills the text view with id text in a call dialog row, using the phone's display label and
 * formatted number in the call_dialog_item_text string.
 */
package net.evvotec.sip.utils.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.getDisplayLabel
import net.evvotec.sipdata.utils.phone.PhoneUtils

    internal class StartCall1(
        private val activity: Activity,
    ) : (View, UiPhone) -> Unit {
        override fun invoke(view: View, uiPhone: UiPhone) {
            val lbl = view.findViewById<TextView>(R.id.text)
            // The safe call leaves a row without that view unchanged.
            lbl?.text = activity.getString(
                R.string.call_dialog_item_text,
                uiPhone.getDisplayLabel(activity, true),
                PhoneUtils.formatNumber(uiPhone.number)
            )
        }
    }
