package net.evvotec.sip.ui.component.util

import android.content.res.Resources
import com.bumptech.glide.RequestBuilder

/** Glide resolves theme attributes of resources it loads with the given theme. */
fun <T> applyTheme(builder: RequestBuilder<T>, theme: Resources.Theme): RequestBuilder<T> = builder.theme(theme)
