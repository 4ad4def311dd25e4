package net.evvotec.sip.data.datasource.storages

/** Where the call history keeps its settings; no member is read through it yet. */
interface ICallHistoryStorage
