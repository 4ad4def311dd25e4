package net.evvotec.sip.data.datasource.storages.preferences;

/** Whether the user's account has a contact center, and its POP. */
public interface IContactCenterPrefs {
    void setContactCenterInfo(String pop, boolean hasContactCenter);

    boolean hasContactCenter();

    String getPop();

    void clear();
}
