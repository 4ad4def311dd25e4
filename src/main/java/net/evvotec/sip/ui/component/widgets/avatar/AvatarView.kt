package net.evvotec.sip.ui.component.widgets.avatar

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.necam.mobileuc.R

/**
 * A round contact or chat picture. A local (file or content) uri is shown directly; any other uri,
 * or none, shows the placeholder drawable.
 */
open class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setAvatar(@DrawableRes drawableRes: Int) {
        setImageResource(drawableRes)
    }

    fun setAvatar(uri: Uri?, @DrawableRes placeholderRes: Int) {
        if (uri != null && (uri.scheme == "file" || uri.scheme == "content" || uri.scheme == "android.resource")) {
            setImageURI(uri)
            if (drawable != null) return
        }
        setImageResource(placeholderRes)
    }

    /** A contact's picture, or the generic avatar named by the contact's [initials] when there is none. */
    fun setAvatar(url: String?, initials: String?) {
        contentDescription = initials
        setAvatar(url, DEFAULT_AVATAR)
    }

    fun setAvatar(url: String?, @DrawableRes placeholderRes: Int) {
        setAvatar(url?.let { Uri.parse(it) }, placeholderRes)
    }

    companion object {
        @DrawableRes
        val DEFAULT_AVATAR: Int = R.drawable.ic_main_avatar
    }
}
