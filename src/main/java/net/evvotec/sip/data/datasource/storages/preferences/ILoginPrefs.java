package net.evvotec.sip.data.datasource.storages.preferences;

/**
 * Whether a user is signed in on this device. The profile and the logout helper name the same
 * flag differently.
 */
public interface ILoginPrefs {
    boolean isLoggedIn();

    void setLoggedIn(boolean loggedIn);

    boolean isUserLoggedIn();

    void markUserLoggedOut();

    void resetLoggedIn();
}
