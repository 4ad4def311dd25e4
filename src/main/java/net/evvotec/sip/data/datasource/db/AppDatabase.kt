/*
 * Opens the app's Room database file as one cached instance. The first getInstance call builds it
 * with the application context, registers the migrations from version 41 up to 54 and a creation
 * callback, then stores the result so later calls reuse it. Room supplies the DAO bodies behind
 * the abstract accessors. The migrations form a chain, so a file at any version from 41 to 53 is
 * upgraded one step at a time; a file at 47, for example, runs 47→48, then 48→49, and so on up to
 * 54.
 */
package net.evvotec.sip.data.datasource.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import net.evvotec.sip.data.datasource.db.migrations.InitialMigration
import net.evvotec.sip.data.datasource.db.migrations.Migration41to42CompanySmsGroupsMembers
import net.evvotec.sip.data.datasource.db.migrations.Migration42to43MessageDrafts
import net.evvotec.sip.data.datasource.db.migrations.Migration43to44MessageIndices
import net.evvotec.sip.data.datasource.db.migrations.Migration44to45OutgoingAttachments
import net.evvotec.sip.data.datasource.db.migrations.Migration45to46HideConversation
import net.evvotec.sip.data.datasource.db.migrations.Migration46to47MarkAsUnread
import net.evvotec.sip.data.datasource.db.migrations.Migration47to48UnreadCounters
import net.evvotec.sip.data.datasource.db.migrations.Migration48to49CompanySmsIndices
import net.evvotec.sip.data.datasource.db.migrations.Migration49to50InitialRoomSchema
import net.evvotec.sip.data.datasource.db.migrations.Migration50to51CallAnsweredElsewhereReason
import net.evvotec.sip.data.datasource.db.migrations.Migration51to52CallsCallType
import net.evvotec.sip.data.datasource.db.migrations.Migration52to53MessagesStatuses
import net.evvotec.sip.data.datasource.db.migrations.Migration53to54CallsHgDetails

/**
 * The app's database (schema 54, see AppDatabase_Impl): chats, messages with their pending
 * statuses, attachments, reactions, drafts, company SMS groups, calls and voicemails.
 * SoftphoneDbProvider serves its tables to the rest of the app.
 */
@Database(version = 54, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getChatsDao(): ChatsDao

    abstract fun getMessageDeliveringDao(): MessageDeliveringDao

    companion object {
        /**
         * File name passed to Room; changing it opens a different, empty database instead of the
         * existing one.
         */
        const val NAME = "softphone_poc.db"

        /**
         * Cached after the first build; later getInstance calls return it without touching the
         * context passed in.
         */
        private var instance: AppDatabase? = null

        /** The one database of the process; callers hold the AppDatabase class lock. */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME)
                .addMigrations(
                    Migration41to42CompanySmsGroupsMembers(context), Migration42to43MessageDrafts(),
                    Migration43to44MessageIndices(), Migration44to45OutgoingAttachments(),
                    Migration45to46HideConversation(context), Migration46to47MarkAsUnread(),
                    Migration47to48UnreadCounters(context), Migration48to49CompanySmsIndices(),
                    Migration49to50InitialRoomSchema(), Migration50to51CallAnsweredElsewhereReason(),
                    Migration51to52CallsCallType(), Migration52to53MessagesStatuses(),
                    Migration53to54CallsHgDetails()
                )
                // A new file gets the chat triggers the migrated ones got on the way to 50.
                .addCallback(object : Callback() {
                    // Runs only when Room creates the file from nothing, not when it opens or
                    // migrates an existing file, so InitialMigration's statements are applied just
                    // once on a fresh install.
                    override fun onCreate(db: SupportSQLiteDatabase) = InitialMigration().migrate(db)
                })
                .build()
                .also { instance = it }
    }
}
