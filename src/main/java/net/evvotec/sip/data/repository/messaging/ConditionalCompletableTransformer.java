/*
 * Transforms a Completable according to mode, using the fixed first, second and argument values
 * given at construction. Mode 0 may append the chat repository's prepareChat step, depending on a
 * Boolean flag. Any other mode hands everything to FmFmRuleValidator.checkRule and returns what it
 * builds.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.CompletableTransformer;

import net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRuleValidator;
import net.evvotec.sip.domain.model.settings.FmFmSettings;

public final class ConditionalCompletableTransformer implements CompletableTransformer {
    public final int mode;
    public final Object first;
    public final Object second;
    public final String argument;

    public ConditionalCompletableTransformer(Object first, Object second, String argument, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.argument = argument;
    }

    @Override
    public final CompletableSource apply(Completable completable) {
        int mode = this.mode;
        String argument = this.argument;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0:
                {
                    ChatRepository repository = (ChatRepository) first;
                    Boolean enabled = (Boolean) second;
                    // A null flag counts as false, and the source is returned unchanged. With
                    // TRUE, concatWith subscribes prepareChat(argument) only after the source
                    // completes, so an error from the source skips it.
                    return enabled != null && enabled.booleanValue()
                            ? completable.concatWith(repository.dataManager.prepareChat(argument))
                            : completable;
                }
            default:
                // The same three fields are passed in a different order here: first as the rule
                // type, second as the validator, and argument as the string.
                return FmFmRuleValidator.checkRule((FmFmSettings.Rule.Type) first, (FmFmRuleValidator) second, argument, completable);
        }
    }
}
