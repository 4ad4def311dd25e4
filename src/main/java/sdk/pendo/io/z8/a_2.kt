package sdk.pendo.io.z8

import android.os.Handler
import android.view.View
import android.widget.ImageView
import net.evvotec.anymeeting.meeting.ui.features.chat.ChatClickListener
import sdk.pendo.io.R
import sdk.pendo.io.n8.c
import sdk.pendo.io.views.listener.FloatingListenerButton

class a_2 {

    /**
     * Delay in milliseconds for the task posted after the success layout is shown, 5000 ms = 5 s.
     * The companion reads it through the instance passed to e().
     */
    private val a = 5000
    private val b = "error"

    fun a() {
        FloatingListenerButton.clearDialogFragment()
        val captureDialogFragment = sdk.pendo.io.h8.a_2.a(R.layout.pnd_capture_fail, R.id.imageViewFail)
        val activityTracker = c.g()
        val activity = activityTracker?.f() ?: return
        // b is the tag the fragment is shown under.
        captureDialogFragment.show(activity?.fragmentManager, b)
    }

    fun b() {
        val instance = c.g()
        val currentActivity = instance.f()

        // runOnUiThread needs an activity. Without one, any open dialog fragment is cleared
        // instead.
        if (currentActivity != null) {
            val progressDialog = FloatingListenerButton.getProgressDialog()
            currentActivity.runOnUiThread(org.jivesoftware.smack.a_2(11, progressDialog, this))
        } else {
            FloatingListenerButton.clearDialogFragment()
        }

    }


    companion object {
        @JvmStatic
        fun b(view: View) {
            a(view)
        }

        private fun a(view: View) {
            FloatingListenerButton.clearDialogFragment()
        }

        private fun c() {
            FloatingListenerButton.clearDialogFragment()
        }

        @JvmStatic
        fun d() {
            c()
        }

        @JvmStatic
        fun e(
            progressDialog: sdk.pendo.io.h8.b?,
            captureFailureNotifier: a_2
        ) {
            a(progressDialog, captureFailureNotifier)
        }

        private fun a(progressDialog: sdk.pendo.io.h8.b?, captureFailureNotifier: a_2) {
            // Only a dialog that is still showing gets the success layout. A null or dismissed one
            // is left alone.
            if (progressDialog != null && progressDialog.dialog?.isShowing == true) {
                val dialog = progressDialog.dialog
                // This must come before findViewById, because the success image exists only in
                // this layout.
                dialog.setContentView(R.layout.pnd_capture_successful)
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one.
                Handler().postDelayed(
                    com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(7),
                    captureFailureNotifier.a.toLong()
                )
                val imageViewSuccess = dialog.findViewById<View>(R.id.imageViewSuccess) as ImageView
                imageViewSuccess.parent.let {
                    (it as View).setOnClickListener(
                        ChatClickListener(3)
                    )
                }
                dialog.show()
            }
        }
    }
}
