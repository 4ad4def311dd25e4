/*
 * Checks that a contact card shows a directory user's avatar. The backend user gets a 4x4 PNG as
 * avatar, and the card is opened by searching for "bo". The test then waits with idleUntil until
 * the photo view holds a BitmapDrawable.
 */
package net.evvotec.sip.data.repository.contacts

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.necam.mobileuc.R
import java.io.ByteArrayOutputStream
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.openContactCard
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A directory contact's photo, named by the avatar id the address book gives, is fetched from the address book for its card. */
@RunWith(RobolectricTestRunner::class)
class ContactPhotosTest {
    @get:Rule
    val session = BackendSession()

    @Test
    fun theCardOfAContactWithAnAvatarShowsThePhotoFromTheAddressBook() {
        // Real PNG bytes are needed so that the app can decode the avatar into a bitmap.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        session.backend.addUser("bob", "secret-2", "2002").avatar = png.toByteArray()
        val card = session.openContactCard("bo").requireView()
        val photo = card.findViewById<ImageView>(R.id.contact_photo)
        idleUntil { photo.drawable is BitmapDrawable }
        assertTrue(photo.drawable is BitmapDrawable)
    }
}
