/*
 * Walks the path a user takes to a new avatar: main screen, profile, own contact card, attachment
 * chooser, crop screen. Each started activity is taken from the previous one's shadow and built by
 * hand. Activity results are delivered back by hand with receiveResult, first from the image
 * picker to the crop screen, then from the crop screen to the card. The active network is given
 * internet capabilities first, and the test ends when the backend account holds a non-empty
 * avatar.
 */
package net.evvotec.sip.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import java.io.File
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.dialogs.AttachmentOptionsDialog
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** On the own card (the profile's edit icon), the avatar button's gallery option picks a picture, crops it and uploads it as the avatar. */
@RunWith(RobolectricTestRunner::class)
class OwnAvatarTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun pickedAndCroppedPictureIsUploadedAsTheAvatar() {
        session.signInWithTheApp()
        // the upload needs a network with internet, which Robolectric's default network lacks
        val connectivity = session.context.getSystemService(ConnectivityManager::class.java)
        // Built from scratch with Wi-Fi transport and the internet capability, then attached to
        // whatever network the connectivity manager reports as active.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // the card opens from the profile's edit icon, as the user reaches it
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        val avatar = main.findViewById<View>(R.id.toolbar_avatar)
        // The toolbar avatar is polled until it is shown and enabled, since a tap before that
        // would not open the profile.
        assertTrue(idleUntil { avatar.isShown && avatar.isEnabled })
        avatar.tapAsUser()
        // The profile screen is built from the intent the avatar tap logged on the main screen's
        // shadow.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Taps the view tagged "info_icon" inside the profile fragment's view.
        profile.screen<ProfileFragment>().requireView().tapTagged("info_icon")
        // peek leaves the intent in place, so the next line can still take it.
        assertTrue(idleUntil { shadowOf(profile).peekNextStartedActivity() != null })
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val upload = card.screen<ContactCardFragment>().requireView().findViewById<View>(R.id.upload_avatar)
        assertTrue(idleUntil { upload.isShown && upload.isEnabled })
        upload.tapAsUser()
        // the chooser's gallery row
        val gallery = card.getString(R.string.dialog_option_image2)
        // Null until the chooser dialog is showing; then it is the TextView in its window that
        // carries the gallery label, and the tap below goes to that text's parent row.
        fun row() = card.supportFragmentManager.all().filterIsInstance<AttachmentOptionsDialog>().firstOrNull()?.dialog?.takeIf { it.isShowing }
            ?.window?.decorView?.allViews()?.firstOrNull { it is TextView && it.text == gallery }
        assertTrue(idleUntil { row() != null })
        (row()!!.parent as View).tapAsUser()
        // the crop screen opens (the screens opened before it are logged too)
        assertTrue(idleUntil { shadowOf(card).peekNextStartedActivityForResult()?.intent?.component?.className == CropPhotoActivity::class.java.name })
        val cropIntent = shadowOf(card).nextStartedActivityForResult.intent

        // the picker hands back a picture
        val picture = File(session.context.cacheDir, "picked.png")
        // A blank 200 by 200 ARGB bitmap saved as PNG, so the crop screen has a real image file to
        // load.
        picture.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, cropIntent).setup().get()
        // The crop screen starts the picker for a result as soon as it opens; that intent is kept
        // so the result can be matched to it.
        val picker = shadowOf(crop).nextStartedActivityForResult.intent
        // Delivers RESULT_OK with the file's URI to the crop screen as if the picker had returned.
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Saving is only tapped once the picture has loaded into the crop view.
        assertTrue(idleUntil { crop.findViewById<com.avito.android.krop.KropView>(R.id.crop_view).bitmap != null })
        crop.findViewById<View>(R.id.button_save).tapAsUser()
        assertTrue(idleUntil { crop.isFinishing })

        // The crop screen's own result code and intent are handed to the card against the crop
        // request's intent, which is how the card receives the cropped picture.
        shadowOf(card).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload is checked on the backend's account, not in the app.
        assertTrue(idleUntil { session.account().avatar?.isNotEmpty() == true })
    }
}
