/*
 * Lays a full-size AvatarView in the frame with a presence badge inflated on top of it. Avatar
 * calls pass straight to the AvatarView, while the badge starts hidden and appears only once
 * setPresence gives it an icon; hidePresence hides it again.
 */
package net.evvotec.sip.ui.component.widgets.callhistory

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import net.evvotec.sip.databinding.ViewContactPresenceBinding
import net.evvotec.sip.ui.component.widgets.avatar.AvatarView

/** A contact's avatar with its presence badge in the corner. */
class ContactAvatarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val avatarView = AvatarView(context)

    val presenceBinding: ViewContactPresenceBinding

    init {
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Inflated after the avatar is added, so the badge is the later child and draws over the
        // picture; attaching to this frame puts its root here.
        presenceBinding = ViewContactPresenceBinding.inflate(LayoutInflater.from(context), this, true)
        presenceBinding.root.visibility = View.GONE
    }

    fun setAvatar(@DrawableRes drawableRes: Int) = avatarView.setAvatar(drawableRes)

    fun setAvatar(url: String?, @DrawableRes placeholderRes: Int) = avatarView.setAvatar(url, placeholderRes)

    fun setPresence(@DrawableRes iconRes: Int) {
        presenceBinding.presenceIcon.setImageResource(iconRes)
        presenceBinding.root.visibility = View.VISIBLE
    }

    /**
     * Changes only the spoken description, so it does not make a hidden badge visible.
     */
    fun setPresenceDescription(description: String) {
        presenceBinding.presenceIcon.contentDescription = description
    }

    fun hidePresence() {
        presenceBinding.root.visibility = View.GONE
    }
}
