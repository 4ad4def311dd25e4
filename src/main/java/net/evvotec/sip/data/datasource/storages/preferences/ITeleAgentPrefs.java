package net.evvotec.sip.data.datasource.storages.preferences;

/** The tele-agent (contact-center agent) session. */
public interface ITeleAgentPrefs {
    String getSessionId();

    void setSessionId(String sessionId);

    void clearSessionId();

    void clear();
}
