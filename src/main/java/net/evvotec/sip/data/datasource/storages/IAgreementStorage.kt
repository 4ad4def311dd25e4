package net.evvotec.sip.data.datasource.storages

/** Where the user's acceptance of the licence agreement is kept. */
interface IAgreementStorage
