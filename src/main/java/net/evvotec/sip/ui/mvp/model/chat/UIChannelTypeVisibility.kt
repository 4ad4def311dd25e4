package net.evvotec.sip.ui.mvp.model.chat

/** How a channel's type is shown on its properties screen: a public or SMS channel is labelled, a private one is not. */
enum class UIChannelTypeVisibility { PUBLIC, SMS, PRIVATE }
