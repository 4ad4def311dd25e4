package net.evvotec.anymeeting.common.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** The permissions a meeting needs: the microphone. */
private val MEETING_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)

/** A registered permission request and what to run on its answer. */
class MeetingPermissionsRequest {
    internal lateinit var launcher: ActivityResultLauncher<Array<String>>
    internal var onGranted: () -> Unit = {}
    internal var onDenied: () -> Unit = {}
}

/** Registers the meeting permission request; call it while the fragment is being created. */
fun Fragment.preparePermissionsRequest(): MeetingPermissionsRequest {
    val request = MeetingPermissionsRequest()
    request.launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.isNotEmpty() && result.values.all { it }) request.onGranted() else request.onDenied()
    }
    return request
}

/** Runs [onGranted] once the meeting permissions are granted (asking for them if needed), else [onDenied]. */
fun Fragment.startMeetingPermissionsRequest(request: MeetingPermissionsRequest, onGranted: () -> Unit, onDenied: () -> Unit) {
    val context = context ?: return
    if (MEETING_PERMISSIONS.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
        onGranted()
    } else {
        request.onGranted = onGranted
        request.onDenied = onDenied
        request.launcher.launch(MEETING_PERMISSIONS)
    }
}
