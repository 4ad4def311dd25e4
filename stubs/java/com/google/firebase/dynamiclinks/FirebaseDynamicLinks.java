// Stand-in for Firebase Dynamic Links (a Google link service that can't be had here): the app only
// obtains the one instance and hands it to MeetingsInteractor, which builds its links itself.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }
}
