// Stand-in for the consent screen of the maker's GDPR library (com.daldevo.gdprlibrary), which no
// registry serves. It shows the app name, the agreement links it is given and Accept/Decline:
// Accept finishes with RESULT_OK, Decline (or back) with RESULT_CANCELED.
package com.daldevo.gdprlibrary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class ConsentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val openInApp = extras.getBoolean(ARG_OPEN_AGREEMENT_IN_APP, false)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

        layout.addView(TextView(this).apply {
            text = "${extras.getString(ARG_APP_NAME).orEmpty()}: please read and accept the agreements."
        })
        val links = mutableListOf(
            "License agreement" to extras.getString(ARG_LICENSE_URL),
            "Privacy policy" to extras.getString(ARG_PRIVACY_URL)
        )
        if (extras.getBoolean(ARG_SHOW_AI_AND_NOTICE, false)) {
            links += "Open source notice" to extras.getString(ARG_NOTICE_URL)
            links += "AI policy and notifications" to extras.getString(ARG_AI_URL)
        }
        for ((title, url) in links) {
            if (url.isNullOrEmpty()) continue
            layout.addView(TextView(this).apply {
                text = title
                setOnClickListener { openLink(url, openInApp) }
            })
        }
        layout.addView(Button(this).apply {
            text = "Accept"
            setOnClickListener { finishWith(RESULT_OK) }
        })
        layout.addView(Button(this).apply {
            text = "Decline"
            setOnClickListener { finishWith(RESULT_CANCELED) }
        })
        setContentView(layout)
    }

    private fun openLink(url: String, openInApp: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (!openInApp) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun finishWith(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    companion object {
        const val ARG_APP_NAME = "arg_name_of_running_app"
        const val ARG_LICENSE_URL = "arg_license_agreement_url"
        const val ARG_NOTICE_URL = "arg_open_source_notice_url"
        const val ARG_AI_URL = "arg_ai_policy_and_notifications_url"
        const val ARG_PRIVACY_URL = "arg_privacy_policy_url"
        const val ARG_SHOW_AI_AND_NOTICE = "arg_show_ai_notifications_and_open_source_notice"
        const val ARG_OPEN_AGREEMENT_IN_APP = "arg_open_agreement_in_app"
    }
}
