package net.evvotec.anymeeting.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.necam.mobileuc.R
import net.evvotec.logger.Analytics

/**
 * A meeting module screen: its view comes from [binding], its toolbar (R.id.toolbar) is set up in
 * [initToolbar], its name goes to analytics when shown, and the dialogs it shows report back here.
 */
abstract class BaseFragment : Fragment() {

    open val analyticScreenName: String = ""

    abstract val binding: ViewBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding?.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    override fun onResume() {
        super.onResume()
        Analytics.setScreenName(analyticScreenName)
    }

    open fun initToolbar() {}

    /** The toolbar's navigation icon; tapping it acts as back. */
    fun setToolbarIcon(@DrawableRes icon: Int) {
        view?.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(icon)
            setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        }
    }

    /** The positive button of the dialog [id] shown by this screen. */
    open fun onDialogPositiveButton(id: String, data: Bundle) {}

    /** The dialog [id] shown by this screen has gone. */
    open fun onDismiss(id: String, data: Bundle) {}
}
