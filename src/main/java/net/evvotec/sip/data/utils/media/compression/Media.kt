package net.evvotec.sip.data.utils.media.compression

/** What a picked file is to the compressors: an image (to be sent as an MMS when [mms]) or any other file. */
sealed class Media

class Image(val mms: Boolean) : Media()

object Binary : Media()
