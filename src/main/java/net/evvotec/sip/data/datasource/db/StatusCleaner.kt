package net.evvotec.sip.data.datasource.db

import javax.inject.Inject

/** Handed to DataManagerMessages with its other collaborators; message statuses are cleaned there (prepareMessagesSince). */
class StatusCleaner @Inject constructor()
