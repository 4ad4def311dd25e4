package net.evvotec.sip.data.datasource.db

import androidx.room.Dao

/** The messages table's DAO; AppDatabase_Impl registers it (no query goes through it yet). */
@Dao
interface MessagesDao
