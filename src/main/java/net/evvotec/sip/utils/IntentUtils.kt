package net.evvotec.sip.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import android.widget.Toast
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.url.UrlUtils
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Helper class that simplifies common operations with intents
 */
object IntentUtils {
    /**
     * Built once, when the object is first used, from the application context's package name.
     */
    private val marketUrl = "market://details?id=" + CallScapeApp.context.packageName
    private val logger: Logger = LoggerFactory.getLogger(
        AppSoftwareLevel.Utils,
        AppFeature.Common
    )

    /**
     * Opens the dialer for the given number, offering a chooser of dialer apps other than this one.
     */
    @JvmStatic
    fun dialPhoneNumber(context: Context?, phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + Uri.encode(phoneNumber))
        val targetedShareIntents = ArrayList<Intent>()
        val resInfo = context?.packageManager?.queryIntentActivities(intent, 0)
        if (resInfo != null) {
            for (resolveInfo in resInfo) {
                // Entries without activity info are skipped rather than ending the loop.
                val packageName = resolveInfo.activityInfo?.packageName ?: continue
                // Leaves out this app and any package whose name starts with its package name, so
                // the dial is never routed back here. context is non-null here, because resInfo
                // came from it.
                if (!packageName.startsWith(context!!.packageName)) {
                    val targetedShareIntent = Intent(intent)
                    targetedShareIntent.component = ComponentName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                    targetedShareIntent.setPackage(resolveInfo.activityInfo.packageName)
                    targetedShareIntents.add(targetedShareIntent)
                }
            }
        }
        // No other dialer was found, so the plain dial intent is used, which may still resolve to
        // this app.
        if (targetedShareIntents.isEmpty()) {
            if (!startActivitySafely(context, intent)) {
                ToastExt.show(context, R.string.no_activity_found, Toast.LENGTH_LONG)
            }
        } else {
            // removeAt runs before toTypedArray. The first target becomes the chooser's main
            // intent and the rest become initial intents, so each dialer is listed once.
            val chooserIntent = Intent.createChooser(
                targetedShareIntents.removeAt(0),
                context!!.getString(R.string.choose_app_to_share)
            )
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toTypedArray<Parcelable>()
            )
            if (!startActivitySafely(context, chooserIntent)) {
                ToastExt.show(context, R.string.no_activity_found, Toast.LENGTH_LONG)
            }
        }
    }

    @JvmStatic
    fun openAppStore(context: Context?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(marketUrl)
        // The result is ignored. If nothing handles market URIs, only the log entry records it.
        startActivitySafely(context, intent)
    }

    /**
     * Starts activity by intent.
     * Handles `ActivityNotFoundException` exception.
     *
     * @param context Valid context that can be used to start activity.
     * @param intent Target activity intent.
     *
     * @return `true` if activity started successfully, `false` otherwise.
     */
    @JvmStatic
    fun startActivitySafely(context: Context?, intent: Intent): Boolean {
        // A null context counts as failure, like a missing activity. Only
        // ActivityNotFoundException is caught, so other exceptions still propagate.
        return if (context != null) {
            try {
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                logger.error(e, null)
                false
            }
        } else {
            false
        }
    }

    /**
     * Creates intent for sending an email.
     *
     * @param email Target email.
     * @param subject Target subject.
     * @param text Main text.
     *
     * @return Created intent for sending an email.
     */
    @JvmStatic
    fun createEmailIntent(email: String?, subject: String?, text: String?): Intent {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
        }

        // Always set as a one-element array, even when email is null.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

        if (!TextUtil.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        if (!TextUtil.isEmpty(text)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text)
        }

        return emailIntent
    }

    /**
     * Starts [intent]; false when no installed app handles it (nothing is started then).
     */
    @JvmStatic
    fun tryStartActivity(context: android.content.Context, intent: Intent): Boolean =
        try {
            context.startActivity(intent)
            true
        } catch (e: android.content.ActivityNotFoundException) {
            false
        }

    /**
     * Opens specified URL in user's default browser.
     *
     * @param context Valid context that can be used to open URL.
     * @param url Target URL.
     *
     * @return `true` if activity started successfully, `false` if failed to parse url or start activity.
     */
    @JvmStatic
    fun openUrl(context: Context?, url: String): Boolean {
        // Returns false without starting anything when UrlUtils cannot parse the URL.
        val uri = UrlUtils.parseUrl(url) ?: return false
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets a non-activity context, such as the application, start the browser.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return startActivitySafely(context, intent)
    }

    /**
     * Opens this app's page in the system settings, where the user grants the permissions the app
     * can no longer ask for.
     */
    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addCategory(Intent.CATEGORY_DEFAULT)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivitySafely(context, intent)
    }
}
