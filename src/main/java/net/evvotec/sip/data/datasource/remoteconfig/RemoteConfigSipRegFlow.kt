package net.evvotec.sip.data.datasource.remoteconfig

/** How SIP registration is logged: as the local SIP setting says, never, or always. */
enum class RemoteConfigSipRegFlow { LOCAL, DISABLED, ENABLED }
