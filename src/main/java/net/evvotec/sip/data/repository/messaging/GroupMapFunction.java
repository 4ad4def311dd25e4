/*
 * Plain java.util.function adapter that converts an SMS group entity into its mapped form through
 * DbMessageDataMapper.
 */
package net.evvotec.sip.data.repository.messaging;

import java.util.function.Function;

import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;

public final class GroupMapFunction implements Function {

    public final int kind;
    public final DbMessageDataMapper mapper;

    public GroupMapFunction(DbMessageDataMapper mapper, int i) {
        this.kind = i;
        this.mapper = mapper;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        int i = this.kind;
        DbMessageDataMapper mapper = this.mapper;
        // Kind is stored, but every value takes the mapSmsGroup branch.
        switch (i) {
            default:
                // The input is cast without a check, so a value that is not a
                // CompanySmsGroupEntity.Group throws ClassCastException.
                return mapper.mapSmsGroup((CompanySmsGroupEntity.Group) value);
        }
    }
}
