/*
 * When called, reports whether a rationale should be shown for the contacts permissions, using the
 * given Activity.
 */
package net.evvotec.sip.domain.interactors.sync

import android.app.Activity
import androidx.core.app.ActivityCompat
import java.util.concurrent.Callable

class ContactsPermissionCallable(val interactor: MobileContactsSyncInteractor, val activity: Activity) : Callable<Any?> {
    override fun call(): Any? {
        // Both permissions must call for a rationale; if READ gives false, WRITE is not checked.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_CONTACTS")
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_CONTACTS")
    }
}
