package net.evvotec.sip.data.utils.media.compression.image

/** For chat uploads: the longer side at most 1920 pixels. */
class InstantImageCompressor : ImageCompressor(1920, Long.MAX_VALUE)
