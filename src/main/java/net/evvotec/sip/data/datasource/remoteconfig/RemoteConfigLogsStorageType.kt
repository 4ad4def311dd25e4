package net.evvotec.sip.data.datasource.remoteconfig

/** Where the app's logs go: kept in a local file only, or also sent to Splunk. */
enum class RemoteConfigLogsStorageType { FILE, SPLUNK }
