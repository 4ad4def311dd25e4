package net.evvotec.sip.ui.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpAppCompatFragment
import net.evvotec.sip.di.HasComponent

/**
 * Fragment base of the app's screens: inflates the given layout, lets the screen take its
 * dependencies from the hosting activity's component, then hands the view to initUi.
 */
abstract class BaseFragment(@LayoutRes private val layoutRes: Int = 0) : MvpAppCompatFragment() {

    /** What a screen asks of the activity that hosts it. */
    interface ICallback {
        fun openFragment(fragment: Fragment, tag: String) {}
        fun setToolbarShown(visible: Boolean) {}
    }

    private var progressDialog: ProgressDialog? = null

    /** Takes the screen's dependencies; false when the component is not there (no session). */
    open fun injectDependencies(): Boolean = true

    open fun initUi(view: View, savedInstanceState: Bundle?) {}

    /** True when the screen handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    open fun onPositiveButton(dialogFragment: DialogFragment, id: Int): Boolean = false

    open fun onNegativeButton(dialogFragment: DialogFragment, id: Int): Boolean = false

    /** The component of the hosting activity when it is of the given type. */
    fun <C> getComponent(componentType: Class<C>): C? {
        val component = (activity as? HasComponent<*>)?.getComponent() ?: return null
        return if (componentType.isInstance(component)) componentType.cast(component) else null
    }

    fun setActivityTitle(@StringRes title: Int) {
        activity?.setTitle(title)
    }

    fun setHomeAsUpEnabled(enabled: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    fun setProgressShown(context: Context?, shown: Boolean) {
        setProgressShown(context, 0, shown, null)
    }

    fun setProgressShown(
        context: Context?,
        @StringRes textRes: Int,
        shown: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        progressDialog?.dismiss()
        progressDialog = null
        if (shown && context != null) {
            progressDialog = ProgressDialog(context).apply {
                if (textRes != 0) setMessage(context.getString(textRes))
                setCancelable(cancelListener != null)
                setOnCancelListener(cancelListener)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (layoutRes != 0) inflater.inflate(layoutRes, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi(view, savedInstanceState)
    }

    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }
}
