/*
 * Passes a value from an Rx chain to the message data manager to save SMS groups. Variant 0
 * expects a whole list and calls saveSmsGroups; any other variant expects a single
 * CompanySmsGroupEntity.Group and calls saveSmsGroup. The data manager's result is returned
 * unchanged.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import net.evvotec.sip.data.datasource.db.IDataManagerMessages;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;

public final class DataManagerCallFunction implements Function {
    // Selects which data manager call this function performs.
    public final int variant;
    public final IDataManagerMessages dataManager;

    public DataManagerCallFunction(IDataManagerMessages iDataManagerMessages, int variant) {
        this.variant = variant;
        this.dataManager = iDataManagerMessages;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        switch (variant) {
            case 0:
                return dataManager.saveSmsGroups((List) input);
            default:
                return dataManager.saveSmsGroup((CompanySmsGroupEntity.Group) input);
        }
    }
}
