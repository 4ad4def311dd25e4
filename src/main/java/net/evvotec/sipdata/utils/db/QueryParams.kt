package net.evvotec.sipdata.utils.db

import android.net.Uri

/** The arguments of one content provider query: its uri, and the other parts (null when unset). */
class QueryParams {
    lateinit var uri: Uri
    var projection: Array<String>? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null
    var sortOrder: String? = null
}
