/*
 * Declares the voicemail screen's calls and the Item it lists: a voicemail paired with its
 * contact. Item is Parcelable, so it can be written to and read from a Parcel. The list, loading,
 * service info and transcription use the interface default, while the one-off notices override it.
 */
package net.evvotec.sip.ui.mvp.views

import android.os.Parcel
import android.os.Parcelable
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.ui.mvp.model.contact.UiContact

@StateStrategyType(AddToEndSingleStrategy::class)
interface IVoicemailView : MvpView {
    fun setVoicemails(items: List<Item>)

    fun setLoading(loading: Boolean)

    fun setServiceInfo(info: VoicemailsServiceInfo)

    /**
     * These three override the AddToEndSingle default, so each error or dialog is shown once and
     * not replayed on re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(resId: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDeleteConfirmation(item: Item)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNumberBlocked(number: String)

    /** The opened voicemail's transcription, as the server has it ("" when there is none). */
    fun showTranscription(item: Item, transcription: String)

    /** A voicemail with the contact it came from, when known. */
    class Item(@JvmField val voicemail: Voicemail, @JvmField val contact: UiContact?) : Parcelable {
        // 0 declares that the parcel carries no file descriptors.
        override fun describeContents(): Int = 0

        // Writes voicemail, then contact, and createFromParcel must read them in the same order. A
        // null contact is written as a null marker and read back as null.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(voicemail, flags)
            dest.writeParcelable(contact, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Item> {
                // The !! throws if the parcel holds a null voicemail. Each class loader lets the
                // reader find that class's CREATOR.
                override fun createFromParcel(source: Parcel) = Item(
                    source.readParcelable(Voicemail::class.java.classLoader)!!,
                    source.readParcelable(UiContact::class.java.classLoader)
                )

                override fun newArray(size: Int) = arrayOfNulls<Item>(size)
            }
        }
    }
}
