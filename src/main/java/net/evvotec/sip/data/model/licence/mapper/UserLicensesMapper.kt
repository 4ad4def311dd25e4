package net.evvotec.sip.data.model.licence.mapper

/** Held by FeaturesRepository next to the licence storage; the licence tree is built there. */
class UserLicensesMapper
