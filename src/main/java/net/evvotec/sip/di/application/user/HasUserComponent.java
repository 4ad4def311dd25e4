package net.evvotec.sip.di.application.user;

/**
 * A screen that hands out the current user session's component (null without a session).
 */
public interface HasUserComponent {
    UserComponent getUserComponent();
}
