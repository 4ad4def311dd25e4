package net.evvotec.sip.data.repository.contacts

import android.content.SyncResult
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import java.io.ByteArrayOutputStream
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** K11: a directory contact's photo, named by the avatar id the address book gives, is fetched from the address book for its card. */
@RunWith(RobolectricTestRunner::class)
class ContactPhotosTest {
    @get:Rule
    val session = BackendSession()

    @Test
    fun theCardOfAContactWithAnAvatarShowsThePhotoFromTheAddressBook() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        session.backend.addUser("bob", "secret-2", "2002").avatar = png.toByteArray()
        session.signInWithTheApp()
        SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
            .onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        main.showContactsSearch()
        idleUntil { main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment") != null }
        val search = main.supportFragmentManager.findFragmentByTag("ContactsSearchFragment")!!.requireView()
        val list = search.findViewById<RecyclerView>(R.id.list_view)
        search.findViewById<EditText>(R.id.search_edit_text).setText("bo")
        idleUntil { (list.adapter as ContactsSearchAdapter).items.isNotEmpty() && list.childCount > 0 }
        list.getChildAt(0).performClick()
        val card = Robolectric.buildActivity(ContactCardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .screen<ContactCardFragment>().requireView()
        idleUntil { card.findViewById<TextView>(R.id.contact_name).text.isNotEmpty() }

        val photo = card.findViewById<ImageView>(R.id.contact_photo)
        idleUntil { photo.drawable is BitmapDrawable }
        assertTrue(photo.drawable is BitmapDrawable)
    }
}
