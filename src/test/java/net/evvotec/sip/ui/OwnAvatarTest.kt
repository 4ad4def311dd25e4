package net.evvotec.sip.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import com.necam.mobileuc.R
import java.io.File
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** K10: the user's own card picks a picture, crops it and uploads it as the user's avatar. */
@RunWith(RobolectricTestRunner::class)
class OwnAvatarTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun pickedAndCroppedPictureIsUploadedAsTheAvatar() {
        session.signInWithTheApp()
        val card = Robolectric.buildActivity(ContactCardActivity::class.java,
            ContactCardActivity.createIntent(session.context, ContactUri.build(Contact.Type.ACTIVE_DIRECTORY, session.user))).setup().get()
        val fragment = card.screen<ContactCardFragment>()
        val view = fragment.requireView()
        idleUntil { view.findViewById<TextView>(R.id.contact_name).text.isNotEmpty() }
        view.findViewById<android.view.View>(R.id.upload_avatar).performClick()
        idleUntil { card.supportFragmentManager.all().any { it.tag == "AttachmentOptionsDialog" } }
        fragment.onOptionSelected("AttachmentOptionsDialog", R.string.dialog_option_image2, null)
        val cropIntent = shadowOf(card).nextStartedActivityForResult.intent

        // the picker hands back a picture
        val picture = File(session.context.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, cropIntent).setup().get()
        val picker = shadowOf(crop).nextStartedActivityForResult.intent
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idleUntil { crop.findViewById<com.avito.android.krop.KropView>(R.id.crop_view).bitmap != null }
        crop.findViewById<android.view.View>(R.id.button_save).performClick()
        idleUntil { crop.isFinishing }

        shadowOf(card).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idleUntil { session.account().avatar != null }
        assertTrue(session.account().avatar!!.isNotEmpty())
    }
}
