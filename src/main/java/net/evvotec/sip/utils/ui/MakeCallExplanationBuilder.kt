package net.evvotec.sip.utils.ui

import android.Manifest
import android.content.Context
import com.necam.mobileuc.R
import net.evvotec.sip.utils.permissions.DefaultExplanationBuilder

/**
 * Gives microphone permission a make-call explanation and leaves every other permission to
 * DefaultExplanationBuilder.
 */
object MakeCallExplanationBuilder : DefaultExplanationBuilder() {
    override fun addPermissionExplanation(context: Context, set: LinkedHashSet<String>, permission: String) {
        // Returning here skips the default record-audio text; the set ignores duplicate strings.
        if (permission == Manifest.permission.RECORD_AUDIO) {
            set.add(context.getString(R.string.permission_explanation_record_audio_make_call))
            return
        }
        super.addPermissionExplanation(context, set, permission)
    }
}
