package net.evvotec.sipdata.utils.log

/**
 * A logger delegate: `val logger: ILogger by AppLoggerFactory(this, level, feature)`.
 */
class AppLoggerFactory(
    owner: Any,
    level: AppSoftwareLevel,
    feature: AppFeature,
) : Lazy<Logger> by LoggerFactory.lazyLogger(owner, level, feature)
