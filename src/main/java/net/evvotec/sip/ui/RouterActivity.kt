/*
 * Routes launch intents after checking the user session. Without a session it opens LoginActivity;
 * otherwise it injects dependencies and dispatches the intent. Share intents go to ChatActivity
 * when a chat JID is present, and to MainActivity otherwise. Dial and view intents open
 * MainActivity's dial pad with the extracted number. Every path calls finish, so this activity
 * never stays on screen.
 */
package net.evvotec.sip.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserSessionManager
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sipdata.utils.TextUtil

class RouterActivity : AppCompatActivity() {

    @Inject
    lateinit var globalStorage: IGlobalStorage

    private val mUserSessionManager: UserSessionManager by lazy { CallScapeApp.getUserSessionManager() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection happens inside ensureLoggedIn, so globalStorage is initialized only on the
        // logged-in path, and handleLaunchIntent must run after it.
        if (ensureLoggedIn()) {
            handleLaunchIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        if (ensureLoggedIn()) {
            handleLaunchIntent(intent)
        }
    }

    override fun startActivity(intent: Intent?) {
        // Every activity started from here, including the login screen and forwarded intents,
        // opens without a transition.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        super.startActivity(intent)
    }

    private fun ensureLoggedIn(): Boolean {
        return if (mUserSessionManager.checkSession()) {
            mUserSessionManager.userComponent?.injectRouterActivity(this)

            true
        } else {
            val loginIntent = Intent(this, LoginActivity::class.java)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(loginIntent)

            finish()

            false
        }
    }

    private fun handleLaunchIntent(intent: Intent?): Unit = with(intent) {
        val action = this?.action

        // A missing intent or action falls back to a plain MainActivity launch.
        if (this == null || action == null) {
            startActivity(MainActivity.createIntent())
            finish()

            return
        }

        when (action) {
            Intent.ACTION_SEND,
            Intent.ACTION_SEND_MULTIPLE
                -> {
                // Sharing shortcuts carry the chat JID as their shortcut ID.
                if (hasExtra(Intent.EXTRA_SHORTCUT_ID) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    putExtra("arg_chat_jid", getStringExtra(Intent.EXTRA_SHORTCUT_ID))
                }
                // The incoming intent itself is retargeted by setClass, so its extras and shared
                // content travel with it.
                if (hasExtra("arg_chat_jid")) {
                    setClass(this@RouterActivity, ChatActivity::class.java)
                } else {
                    setClass(this@RouterActivity, MainActivity::class.java)
                    // Without a chat JID, the share goes to MainActivity with this pending
                    // fragment tag stored first.
                    globalStorage.setPendingFragmentTag("ChatsChooserFragment")
                }
                startActivity(this)

                finish()

                return
            }

            Intent.ACTION_DIAL,
            Intent.ACTION_VIEW
                -> { /* Allowed */ }

            else -> {
                startActivity(MainActivity.createIntent())
                finish()

                return
            }
        }

        // Handle DIAL / VIEW intents by opening the dial pad with the number.
        val data = data
        // A null number skips both blocks below and ends at the plain MainActivity fallback.
        var number = PhoneNumberUtils.getNumberFromIntent(this, this@RouterActivity)
        number?.let { n ->
            val atIndex = n.indexOfFirst { it == '@' }
            // Only the part before the first '@' is kept, so "123@x" becomes "123"; an '@' at
            // index 0 is ignored and the whole string is kept.
            if (atIndex > 0) {
                number = n.substring(0, atIndex)
            } else {
                // Put back the fragment separator that the URI parser stripped from a tel: number.
                val scheme = data?.scheme
                var doNotShowFragmentWarning = false
                // The separator is appended only for a tel: URI whose encoded fragment is empty.
                if (scheme != null && scheme == "tel" && TextUtil.areEqual("", data?.encodedFragment)) {
                    doNotShowFragmentWarning = true
                }
                if (doNotShowFragmentWarning) {
                    number = n + TextUtil.FRAGMENT_SEPARATOR
                }
            }
        }

        number?.let {
            // The dial pad tag is stored before launch. SINGLE_TOP lets a MainActivity already on
            // top receive the number through onNewIntent instead of creating a new instance.
            globalStorage.setPendingFragmentTag(DialPadFragment.TAG)

            startActivity(
                Intent(CallScapeApp.context, MainActivity::class.java).apply {
                    putExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER", it)
                    addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_NO_ANIMATION,
                    )
                }
            )

            finish()

            return
        }

        // Reached only for dial or view intents from which no number could be read.
        startActivity(MainActivity.createIntent())
        finish()
    }

    companion object
}
