package net.evvotec.sipdata.utils.log

/**
 * The logger type the app's classes hold; made by [LoggerFactory].
 */
interface Logger : ILogger
