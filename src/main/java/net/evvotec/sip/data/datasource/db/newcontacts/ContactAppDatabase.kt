package net.evvotec.sip.data.datasource.db.newcontacts

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDao
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserDao
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDao
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity

/**
 * The user's local contact store: personal contacts and conference bridges with their sync state,
 * and the signed-in user's identity.
 */
@Database(
    entities = [
        ContactConfBridgeEntity::class, ContactConfBridgeEntity.Sync::class, ContactCurrentUserEntity::class,
        ContactPersonalEntity::class, ContactPersonalEntity.Phone::class, ContactPersonalEntity.Sync::class
    ],
    version = 1,
    exportSchema = false
)
abstract class ContactAppDatabase : RoomDatabase() {

    abstract fun confBridgeDao(): ContactConfBridgeDao

    abstract fun currentUserDao(): ContactCurrentUserDao

    abstract fun personalDao(): ContactPersonalDao

    companion object {
        const val NAME = "contacts.db"

        @JvmStatic
        fun create(context: Context): ContactAppDatabase =
            Room.databaseBuilder(context, ContactAppDatabase::class.java, NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
