package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject

/** Injected into the chat screen and the message store, which hold it for subject (rename) updates. */
class SubjectUpdateMapper @Inject constructor()
