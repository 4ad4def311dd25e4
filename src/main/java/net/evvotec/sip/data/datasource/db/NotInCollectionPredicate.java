/*
 * Passes a string only when it is absent from the captured collection, for filtering out values
 * that are already known. Every `kind` value runs the same `contains` check, so `kind` does not
 * change the result.
 */
package net.evvotec.sip.data.datasource.db;

import java.util.Collection;
import java.util.function.Predicate;

public final class NotInCollectionPredicate implements Predicate {
    public final int kind;
    /**
     * Matching follows this collection's own `contains` rules; a `HashSet` uses `equals` and
     * `hashCode`, so the strings must match exactly.
     */
    public final Collection collection;

    public NotInCollectionPredicate(int i, Collection collection) {
        this.kind = i;
        this.collection = collection;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        boolean zContains;
        int i = this.kind;
        Collection collection = this.collection;
        // The cast means non-string items throw `ClassCastException` rather than simply failing
        // the test.
        String it = (String) obj;
        switch (i) {
            case 0:
                zContains = collection.contains(it);
                break;
            case 1:
                zContains = collection.contains(it);
                break;
            case 2:
                zContains = collection.contains(it);
                break;
            case 3:
                zContains = collection.contains(it);
                break;
            case 4:
                zContains = collection.contains(it);
                break;
            case 5:
                zContains = collection.contains(it);
                break;
            default:
                zContains = collection.contains(it);
                break;
        }
        // Negated so that strings found in the collection are dropped and new ones pass.
        return !zContains;
    }
}
