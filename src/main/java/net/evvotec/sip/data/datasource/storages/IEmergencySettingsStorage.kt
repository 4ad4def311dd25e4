package net.evvotec.sip.data.datasource.storages

/** Where the user's acknowledgement of the emergency-calling notice is kept. */
interface IEmergencySettingsStorage
