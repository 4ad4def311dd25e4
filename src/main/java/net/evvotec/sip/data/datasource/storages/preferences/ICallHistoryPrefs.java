package net.evvotec.sip.data.datasource.storages.preferences;

/** What the call history keeps: the selected tab, the unseen missed calls, and the paging marks. */
public interface ICallHistoryPrefs {
    int getMissedCallsCount();

    void setMissedCallsCount(int count);

    void resetMissedCallsCount();

    /** The selected tab's name; empty when none was chosen. */
    String getCallsTabState();

    void setCallsTabState(String tabName);

    /** The stored search query of the history; null when none is stored. */
    String getSearchQuery();

    /** The id of the last call of the latest fetched page; getSearchQuery returns it as the next page's start. */
    void setLastCallId(String callId);
}
