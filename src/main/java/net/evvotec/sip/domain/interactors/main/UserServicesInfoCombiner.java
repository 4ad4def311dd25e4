/*
 * Combines the current user's directory contact and the feature list into a UserServicesInfo; it
 * serves as the zip function when user services load. It copies the extension, display name and
 * id, and derives an email and its domain. Either of those replaces a missing value with an empty
 * string.
 */
package net.evvotec.sip.domain.interactors.main;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

import kotlin.text.MatchResult;

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact;
import net.evvotec.sip.domain.model.main.UserServicesInfo;

public final class UserServicesInfoCombiner implements BiFunction {
    public final MainInteractor interactor;

    public UserServicesInfoCombiner(MainInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public final Object apply(Object arg0, Object arg1) {
        ActiveDirectoryContact activeDirectoryContact = (ActiveDirectoryContact) arg0;
        List features = (List) arg1;
        String extension = activeDirectoryContact.getExtension();
        String value = activeDirectoryContact.getDisplayName();
        ActiveDirectoryContact.Details resourceAccountDetails = activeDirectoryContact.getDetails();
        // Missing details give an empty email, but details with a null email keep null, which the
        // code below handles.
        String emailAddress = resourceAccountDetails != null ? resourceAccountDetails.getEmail() : "";
        String emailDomain;
        String emailAddress1 = emailAddress;
        if (emailAddress1 != null) {
            // The domain is the first match of the helper's domainRegex, searched from index 0.
            // With no match it is null, which then becomes an empty string.
            MatchResult domainMatch = interactor.mainAnalyticsHelper.domainRegex.find(emailAddress1, 0);
            emailDomain = domainMatch != null ? domainMatch.getValue() : null;
            if (emailDomain == null) {
                emailDomain = "";
            }
        } else {
            emailDomain = "";
        }
        // A null email becomes an empty string here, so UserServicesInfo never receives null for
        // the email or the domain.
        return new UserServicesInfo(extension, value, emailAddress1 == null ? "" : emailAddress1, emailDomain, activeDirectoryContact.getId(), features);
    }
}
