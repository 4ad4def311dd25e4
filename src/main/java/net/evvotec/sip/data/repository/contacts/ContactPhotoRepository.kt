package net.evvotec.sip.data.repository.contacts

import android.content.Context
import com.bumptech.glide.load.DataSource
import java.io.InputStream
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi
import net.evvotec.sip.domain.repository.contacts.IContactPhotoRepository

/** Fetches a contact's photo by its avatar id (the last segment of the avatar address) from the address book. */
class ContactPhotoRepository(private val contactsAvatarApi: ContactsAvatarApi) : IContactPhotoRepository {

    override val dataSource: DataSource = DataSource.REMOTE

    override fun canHandle(model: String): Boolean = model.startsWith(AVATARS)

    override fun openStream(context: Context, uri: String): InputStream? =
        contactsAvatarApi.getContactPhoto(uri.removePrefix(AVATARS)).toBlocking().value().byteStream()

    companion object {
        /** Where the address book keeps the avatars; a contact's avatar address is this plus its avatar id. */
        const val AVATARS = ApiHosts.API + "address-book/v3/avatars/"
    }
}
