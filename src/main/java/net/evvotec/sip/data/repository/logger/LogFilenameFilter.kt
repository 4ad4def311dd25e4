package net.evvotec.sip.data.repository.logger

import java.io.FilenameFilter

// Accepts every file.
internal val emptyLogsFilenameFilter = FilenameFilter { _, _ -> true }

// Accepts every file whose name does not end with ".log".
internal val logsFilenameFilter = FilenameFilter { _, name -> !name.endsWith(".log") }
