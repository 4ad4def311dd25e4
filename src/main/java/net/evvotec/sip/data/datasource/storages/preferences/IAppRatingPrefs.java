/*
 * Declares a should-show-rating query and a dismissal callback.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface IAppRatingPrefs {
    boolean shouldShowRating();

    void onRatingDismissed();
}
