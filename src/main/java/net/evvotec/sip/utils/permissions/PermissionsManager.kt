/*
 * Requests Android runtime permissions in groups chosen by an integer request code, with an
 * optional explanation dialog first, and passes the outcome to queued PermissionAction callbacks.
 * request queues the action per code and starts a system request only for the first action of that
 * code. The outcome comes at once when nothing is missing, from the dialog's negative button, or
 * from onRequestPermissionsResult forwarded by the activity. Every path ends in dispatchResult,
 * which empties the queue.
 */
package net.evvotec.sip.utils.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.necam.mobileuc.R

import net.evvotec.sip.data.datasource.storages.IPermissionsStorage
import net.evvotec.sip.utils.ui.MakeCallExplanationBuilder
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.Explanation

class PermissionsManager(private val permissionsStorage: IPermissionsStorage) :
    BasePermissionsManager() {

    private val explanationBuilder = DefaultExplanationBuilder()

    /**
     * A key exists only while a request for that code is in flight, which lets request tell the
     * first caller from later ones.
     */
    private val pendingActions = mutableMapOf<Int, MutableList<PermissionAction>>()

    companion object {

        fun isPermissionGranted(context: Context, permission: String): Boolean {
            val permissionState = ContextCompat.checkSelfPermission(context, permission)
            return permissionState == PackageManager.PERMISSION_GRANTED
        }

        fun arePermissionsGranted(context: Context, vararg permissions: String): Boolean {
            return permissions.all { isPermissionGranted(context, it) }
        }
    }

    /**
     * Returns true only for codes this class issues, after dispatching, so other codes stay with
     * the caller. An empty grantResults returns false and leaves the queue in place.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        if (grantResults.isEmpty()) {
            return false
        }
        when (requestCode) {

            251,
            253,
            254,
            256,
            257,
            258,
            260 -> {
                dispatchResult(requestCode, grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                return true
            }

            252 -> {
                // Code 252 succeeds on READ_CONTACTS alone. If READ_CONTACTS was already held, it
                // is absent from the request, index is -1 and the result counts as granted. For
                // results [DENIED, GRANTED] on [POST_NOTIFICATIONS, READ_CONTACTS], this
                // dispatches granted.
                val index = permissions.indexOf(Manifest.permission.READ_CONTACTS)
                dispatchResult(
                    requestCode,
                    index == -1 || grantResults[index] == PackageManager.PERMISSION_GRANTED
                )
                return true
            }
        }
        return false
    }

    fun requestPermissions(
        activity: Activity?, requestCode: Int,
        @StringRes cancelTextId: Int, explanationBuilder: DefaultExplanationBuilder
    ) {
        activity ?: return

        // An unknown code returns without requesting or dispatching.
        val permissions = when (requestCode) {
            253 -> defaultPermissions
            251,
            254 ->
                arrayOf(Manifest.permission.RECORD_AUDIO)

            // On API 33 this is POST_NOTIFICATIONS, RECORD_AUDIO, both contacts permissions and
            // BLUETOOTH_CONNECT, while on API 30 it is only the middle three.
            252 ->
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    emptyArray()
                }) + arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
                ) + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    emptyArray()
                })

            256 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    emptyArray<String>()
                }
            }

            257 -> {
                arrayOf(Manifest.permission.CAMERA)
            }

            258 -> {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    emptyArray()
                }) + arrayOf(Manifest.permission.RECORD_AUDIO)
            }

            260 -> {
                arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU }
                        ?: Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }

            else -> return
        }

        val missingPermissions = mutableListOf<String>()

        for (permission in permissions) {
            if (!isPermissionGranted(activity, permission)) {
                missingPermissions.add(permission)
            }
        }

        // Holding everything skips dialog and prompt and dispatches success synchronously, so
        // below API 31 code 256 is granted at once. request still holds the pendingActions lock
        // here, and the same thread can reenter it.
        if (missingPermissions.isEmpty()) {
            dispatchResult(requestCode, true)
            return
        }

        var explanation: Explanation? = null

        // Code 251 never explains. Other codes explain a missing permission when the system
        // suggests a rationale or the storage has no denial on record for it. If none qualifies,
        // the system prompt appears directly.
        if (requestCode != 251) {
            val permissionsToExplain = missingPermissions.filter {
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    it
                ) || !permissionsStorage.wasPermissionDenied(it)
            }
            if (permissionsToExplain.isNotEmpty()) {
                // This is the parameter, not the field, so a caller such as requestCallPermissions
                // chooses the text.
                explanation = explanationBuilder.buildExplanation(
                    activity,
                    ArrayList(permissionsToExplain)
                )
            }
        }

        val permissionsArray = missingPermissions.toTypedArray()

        if (explanation == null) {
            permissionsArray.forEach { permissionsStorage.markPermissionRequested(it) }
            ActivityCompat.requestPermissions(activity, permissionsArray, requestCode)
        } else {
            MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog).run {
                setTitle(explanation.title)
                setMessage(explanation.message)
                setPositiveButton(R.string.button_continue) { _, _ ->
                    permissionsArray.forEach { permissionsStorage.markPermissionRequested(it) }
                    ActivityCompat.requestPermissions(activity, permissionsArray, requestCode)
                }
                setNegativeButton(cancelTextId) { _, _ -> dispatchResult(requestCode, false) }
                // Back or an outside tap cannot close the dialog, so it ends through one of the
                // two buttons.
                setCancelable(false)
                create().show()
            }
        }
    }

    fun request(
        activity: Activity?,
        requestCode: Int,
        @StringRes cancelTextId: Int,
        action: PermissionAction,
        explanationBuilder: DefaultExplanationBuilder
    ) {
        // Later actions for a pending code only join its queue and share its result.
        synchronized(pendingActions) {
            val actions = pendingActions[requestCode]
            if (actions == null) {
                pendingActions[requestCode] = mutableListOf(action)
                requestPermissions(activity, requestCode, cancelTextId, explanationBuilder)
            } else {
                actions.add(action)
            }
        }
    }

    fun requestPermissions(
        activity: Activity?,
        requestCode: Int,
        action: PermissionAction
    ) {
        request(
            activity,
            requestCode,
            R.string.button_ask_later,
            action,
            explanationBuilder
        )
    }

    /**
     * Code 254 asks only for RECORD_AUDIO and uses MakeCallExplanationBuilder for the text.
     */
    fun requestCallPermissions(activity: Activity?, action: PermissionAction) {
        request(
            activity,
            254,
            R.string.button_ask_later,
            action,
            MakeCallExplanationBuilder
        )
    }

    fun dispatchResult(requestCode: Int, granted: Boolean) {
        synchronized(pendingActions) {
            val actions = when (requestCode) {
                // A 252 result settles every pending code with the same granted value. Any other
                // code settles only its own queue.
                252 -> {
                    val result = mutableListOf<PermissionAction>()
                    pendingActions.keys.forEach { key ->
                        result.addAll(pendingActions[key]!!)
                    }
                    pendingActions.clear()
                    result
                }

                else -> {
                    pendingActions.remove(requestCode)
                }
            }
            // Callbacks run while the lock is held, and a code with no queue dispatches nothing.
            actions?.forEach {
                if (granted) {
                    it.onPermissionGranted()
                } else {
                    it.onPermissionDenied()
                }
            }
        }
    }
}
