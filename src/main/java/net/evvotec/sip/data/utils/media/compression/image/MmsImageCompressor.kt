package net.evvotec.sip.data.utils.media.compression.image

/** For MMS: at most 800 KB, the MMS attachment limit. */
class MmsImageCompressor : ImageCompressor(1280, 819200L)
