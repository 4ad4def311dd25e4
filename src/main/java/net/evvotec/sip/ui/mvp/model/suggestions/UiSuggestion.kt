/*
 * Makes a suggestion page Parcelable by hand, so it can be put into a Bundle or Intent.
 * writeToParcel and createFromParcel must keep the same field order and types.
 */
package net.evvotec.sip.ui.mvp.model.suggestions

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import net.evvotec.sip.domain.model.suggestions.Suggestion

/**
 * A suggestion as one page of the main screen's suggestions pager shows it. [imageRes] (a
 * bitmap) wins over the drawable [imageRes2]; a button whose title is null or empty is hidden.
 */
data class UiSuggestion(
    val type: Suggestion.Type,
    val title: String?,
    val message: String?,
    val positiveTitle: String?,
    val negativeTitle: String?,
    @DrawableRes val backgroundRes: Int? = null,
    val imageRes: Bitmap? = null,
    @DrawableRes val imageRes2: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type is written as the enum constant's name, and createFromParcel turns it back with
        // valueOf, which throws for a name Suggestion.Type lacks.
        parcel.writeString(type.name)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(positiveTitle)
        parcel.writeString(negativeTitle)
        // writeValue records a type tag, so a null Int reads back as null rather than 0.
        parcel.writeValue(backgroundRes)
        parcel.writeParcelable(imageRes, flags)
        parcel.writeValue(imageRes2)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UiSuggestion> {
        /**
         * The !! holds because writeToParcel always writes the non-null type first.
         */
        override fun createFromParcel(parcel: Parcel): UiSuggestion = UiSuggestion(
            Suggestion.Type.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            @Suppress("DEPRECATION") parcel.readParcelable(Bitmap::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as Int?
        )

        /**
         * Array slots start as null for the framework to fill.
         */
        override fun newArray(size: Int): Array<UiSuggestion?> = arrayOfNulls(size)
    }
}
