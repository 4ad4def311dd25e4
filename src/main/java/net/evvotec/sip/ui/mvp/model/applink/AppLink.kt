package net.evvotec.sip.ui.mvp.model.applink

/**
 * A place in the app that a link or a notification asks to open: a section, a chat or a call.
 */
sealed class AppLink {
    object Messages : AppLink()
    object CallHistory : AppLink()
    object VoiceEmails : AppLink()
    object Meetings : AppLink()

    sealed class Call(val number: String) : AppLink() {
        class New(number: String) : Call(number)
        class BackByMessage(number: String) : Call(number)
        class BackByMissed(number: String) : Call(number)
        class BackByVoiceEmail(number: String) : Call(number)
    }

    sealed class Chat : AppLink() {
        class Jid(val jid: String) : Chat()
        class Sms(val number: String) : Chat()
    }
}
