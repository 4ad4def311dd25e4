package net.evvotec.anymeeting.extensions.ui.resources

import android.content.Context
import androidx.annotation.StringRes

/** A text given either as it is or as a string resource, resolved where a context is at hand. */
interface StringWrapper {
    fun resolve(context: Context?): String
}

class StringObjectWrapper(private val value: String) : StringWrapper {
    override fun resolve(context: Context?): String = value
}

class StringResourceWrapper(@StringRes private val resId: Int) : StringWrapper {
    override fun resolve(context: Context?): String = context?.getString(resId).orEmpty()
}
