package net.evvotec.sip.ui.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpAppCompatFragment
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.PermissionActivity

/**
 * Fragment base of the app's screens: inflates the given layout, lets the screen take its
 * dependencies from the hosting activity's component, then hands the view to initUi.
 */
abstract class BaseFragment(@LayoutRes private val layoutRes: Int = 0) : MvpAppCompatFragment() {

    /** What a screen asks of the activity that hosts it. */
    interface ICallback {
        fun openFragment(fragment: Fragment, tag: String) {}
        fun setToolbarShown(visible: Boolean) {}

        /** The profile screen's entries the host opens; a host without them ignores the click. */
        fun onAboutClick() {}
        fun onContactsSyncSettingsClick() {}
        fun onDeveloperSettingsClick() {}
        fun onChatSettingsClick() {}

        /** The host's own views (tabs, toolbar) are shown or hidden while a full-screen screen is open. */
        fun setMainViewsVisible(visible: Boolean) {}
    }

    private var progressDialog: ProgressDialog? = null

    /** Takes the screen's dependencies; false when the component is not there (no session). */
    open fun injectDependencies(): Boolean = true

    open fun initUi(view: View, savedInstanceState: Bundle?) {}

    /** True when the screen handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    open fun onPositiveButton(dialogFragment: DialogFragment, id: Int): Boolean = false

    open fun onNegativeButton(dialogFragment: DialogFragment, id: Int): Boolean = false

    /** True when the screen handled the dismissal of its dialog itself. */
    open fun onDismiss(dialogFragment: DialogFragment, id: Int): Boolean = false

    /** Whether the screen's title goes to the activity's action bar; screens with their own toolbar say no. */
    open fun isActionBarTitleEnabled(): Boolean = true

    /** Shows the snackbar in the screen's own layout; false when the screen leaves it to the activity. */
    open fun showSnackBar(snackBarHelper: SnackBarHelper): Boolean = false

    /** Added to an activity that is still there: callbacks may reach the activity and child fragments. */
    val isFragmentAttached: Boolean
        get() = isAdded && !isDetached && activity != null

    /** The component of the hosting activity when it is of the given type. */
    fun <C> getComponent(componentType: Class<C>): C? {
        val component = (activity as? HasComponent<*>)?.getComponent() ?: return null
        return if (componentType.isInstance(component)) componentType.cast(component) else null
    }

    /**
     * Shows the app dialog [dialogId] ([DIALOG_DURATION_PICKER]: DurationPickerDialog) with
     * [arguments] as a child of this screen and returns it, for the caller to attach its listener;
     * null when the screen is not attached or the id is unknown.
     */
    /** Shows the app dialog [dialogId] with no arguments; a screen may have its activity show it instead. */
    open fun showDialog(dialogId: Int): DialogFragment? = showDialog(dialogId, Bundle())

    fun showDialog(dialogId: Int, arguments: Bundle): DialogFragment? {
        if (!isAdded) return null
        val dialog: DialogFragment = when (dialogId) {
            DIALOG_DURATION_PICKER -> net.evvotec.sip.ui.dialogs.DurationPickerDialog()
            else -> return null
        }
        dialog.arguments = arguments
        dialog.show(childFragmentManager, "dialog_$dialogId")
        return dialog
    }

    /** Runs [action] once the hosting activity's permissions manager has the permissions of [requestCode]. */
    fun runActionWithPermission(requestCode: Int, action: BasePermissionsManager.PermissionAction) {
        (activity as? PermissionActivity)?.permissionsManager?.requestPermissions(activity, requestCode, action)
    }

    fun runActionWithContactsPermission(action: BasePermissionsManager.PermissionAction) {
        runActionWithPermission(REQUEST_CODE_CONTACTS, action)
    }

    fun setActivityTitle(@StringRes title: Int) {
        activity?.setTitle(title)
    }

    fun setActivityTitle(title: CharSequence) {
        activity?.title = title
    }

    /** The tag the fragment is added under; null when it has none of its own. */
    open fun getFragmentTag(): String? = null

    /** Tints the icon of the menu's item with the colour of the theme attribute. */
    fun setMenuItemIconTint(menu: Menu, @IdRes itemId: Int, @AttrRes colorAttr: Int) {
        val icon = menu.findItem(itemId)?.icon ?: return
        DrawableCompat.setTint(DrawableCompat.wrap(icon).mutate(), ContextUtils.getColorFromAttr(requireContext(), colorAttr))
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
        injectDependencies()
        super.onCreate(savedInstanceState)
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

    companion object {
        /** The request code of the duration picker (DurationPickerDialog). */
        const val DIALOG_DURATION_PICKER = 102

        /** The contacts permission's request code, as the contacts-sync settings ask it. */
        const val REQUEST_CODE_CONTACTS = 253
    }
}
