package app.common.extensions

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * The color a theme attribute of this context's theme gives; a reference to a color resource
 * (or selector) is followed to its default color. 0 when the theme does not set the attribute.
 */
@ColorInt
fun Context.colorByAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
