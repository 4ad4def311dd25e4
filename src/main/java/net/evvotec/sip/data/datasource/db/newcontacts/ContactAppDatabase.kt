/*
 * Declares the contacts Room database at schema version 1 with ten entity tables, one abstract
 * accessor per DAO, and a factory that builds it under the file name contacts.db.
 */
package net.evvotec.sip.data.datasource.db.newcontacts

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADDao
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactADEntity
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeDao
import net.evvotec.sip.data.datasource.db.newcontacts.confbridge.ContactConfBridgeEntity
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserDao
import net.evvotec.sip.data.datasource.db.newcontacts.currentuser.ContactCurrentUserEntity
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalDao
import net.evvotec.sip.data.datasource.db.newcontacts.personal.ContactPersonalEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesDao
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesEntity
import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactPPNsDao

/**
 * The user's local contact store: company directory contacts, favorites and primary numbers, personal contacts and conference bridges with their sync state,
 * and the signed-in user's identity.
 */
@Database(
    entities = [
        ContactADEntity::class, ContactADEntity.PrimaryPhoneNumber::class, ContactConfBridgeEntity::class, ContactConfBridgeEntity.Sync::class, ContactCurrentUserEntity::class,
        ContactPersonalEntity::class, ContactPersonalEntity.Phone::class, ContactPersonalEntity.Sync::class,
        ContactPersonalEntity.PrimaryPhoneNumber::class, ContactFavoritesEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class ContactAppDatabase : RoomDatabase() {

    /**
     * In ContactAppDatabase_Impl each of these accessors lazily creates one DAO and returns that
     * same instance on every later call.
     */
    abstract fun adDao(): ContactADDao

    abstract fun confBridgeDao(): ContactConfBridgeDao

    abstract fun currentUserDao(): ContactCurrentUserDao

    abstract fun personalDao(): ContactPersonalDao

    abstract fun favoritesDao(): ContactFavoritesDao

    abstract fun ppnsDao(): ContactPPNsDao

    companion object {
        /**
         * File name that create passes to Room, so every database built through create opens the
         * same file.
         */
        const val NAME = "contacts.db"

        /**
         * With fallbackToDestructiveMigration, when the stored schema version differs and no
         * migration is given, Room drops every table and recreates them, losing all stored
         * contacts; exportSchema false means no schema file is written to plan migrations from.
         */
        @JvmStatic
        fun create(context: Context): ContactAppDatabase =
            Room.databaseBuilder(context, ContactAppDatabase::class.java, NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
