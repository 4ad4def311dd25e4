/*
 * A trampoline activity for a deep link: it compares the incoming URI's scheme, host and path with
 * string resources. On a match it opens ProfileActivity with the add-mobile-number flag after a
 * short delay; any other URI, or none, closes it at once.
 */
package net.evvotec.sip.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.deeplink.pendo.PendoDeepLinkHandler

class PendoDeepLinkActivity : BaseActivity() {
    @Inject
    lateinit var pendoDeepLinkHandler: PendoDeepLinkHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no user component, injection is skipped; the handler field is not read in this
        // class.
        userComponent?.injectPendoDeepLinkActivity(this)
        val data = intent.data
        if (data != null && getString(R.string.pendo_deep_link_scheme) == data.scheme &&
            getString(R.string.pendo_deep_link_host) == data.host &&
            getString(R.string.pendo_deep_link_calling_network_add_mob_no) == data.path
        ) {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val intent = Intent(this, ProfileActivity::class.java)
                    intent.putExtra("action_add_mob_no", true)
                    // REORDER_TO_FRONT reuses a running ProfileActivity, so the flag reaches it
                    // through onNewIntent, which copies it into that activity's intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                    finish()
                },
                300
            )
        } else {
            finish()
        }
    }
}
