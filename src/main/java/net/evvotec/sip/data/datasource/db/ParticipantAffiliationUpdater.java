/*
 * Adds an update to a shared `BatchOperation` that sets `affiliation` to 2 on the
 * `ChatParticipants` rows whose `_id` is in the given collection. It only queues the operation and
 * never applies the batch, so the caller has to call `apply()` after the last call. Called once
 * per id batch, it adds one update operation each time.
 */
package net.evvotec.sip.data.datasource.db;

import android.content.ContentProviderOperation;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.evvotec.sip.utils.extensions.DbExtensions;
import net.evvotec.sipdata.db.SoftphoneContract;
import net.evvotec.sipdata.db.platform.BatchOperation;
import net.evvotec.sipdata.utils.db.DbUtils;

public final class ParticipantAffiliationUpdater implements Function1 {
    public final int affiliation;
    public final BatchOperation batchOperation;

    public ParticipantAffiliationUpdater(BatchOperation batchOperation) {
        this.batchOperation = batchOperation;
        // Fixed at 2 for every instance; the constructor takes no affiliation argument.
        this.affiliation = 2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Collection updatedIds = (Collection) obj;
        ContentProviderOperation.Builder builderNewUpdate = ContentProviderOperation.newUpdate(SoftphoneContract.ChatParticipants.CONTENT_URI);
        // Sized to the id count, for example two ids give "_id IN (" plus two placeholders plus
        // ")" with the ids as arguments in iteration order.
        String strO = "_id IN (" + DbExtensions.placeholders().invoke(Integer.valueOf(updatedIds.size())) + ")";
        builderNewUpdate.withSelection(strO, DbUtils.toStringArray(updatedIds));
        builderNewUpdate.withValue("affiliation", Integer.valueOf(this.affiliation));
        ContentProviderOperation contentProviderOperationBuild = builderNewUpdate.build();
        // Only queued here; the rows change when the owner of the batch calls `apply()`.
        this.batchOperation.add(contentProviderOperationBuild);
        return Unit.INSTANCE;
    }
}
