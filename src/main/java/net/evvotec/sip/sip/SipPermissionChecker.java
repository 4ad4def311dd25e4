package net.evvotec.sip.sip;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

/**
 * Tells whether the app holds the permission a SIP call needs (the microphone).
 */
public class SipPermissionChecker {
    private final Context context;

    @Inject
    public SipPermissionChecker(Context context) {
        this.context = context;
    }

    public CallPermissionsStatus getStatus() {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                ? CallPermissionsStatus.Granted.INSTANCE
                : CallPermissionsStatus.NotGranted.INSTANCE;
    }
}
