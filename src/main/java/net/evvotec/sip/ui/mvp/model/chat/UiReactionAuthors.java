/*
 * Immutable value holding one reaction on a chat message: its id, icon resource, count, sort
 * position, whether the current user reacted, and the author names. It crosses process or state
 * boundaries as a Parcel, where writeToParcel and the nested creator must keep the same field
 * order. It sorts by its order field alone, while equality and hashing cover all six fields.
 */
package net.evvotec.sip.ui.mvp.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UiReactionAuthors implements Parcelable, Comparable {
    /**
     * The platform uses this to rebuild instances, so it reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<UiReactionAuthors> CREATOR = new ReactionAuthorsCreator();
    public final List<String> authors;
    public final int counter;
    public final boolean isCurrentUserReacted;
    public final int order;
    public final String reactionId;
    public final int reactionIconRes;

    private static final class ReactionAuthorsCreator implements Parcelable.Creator<UiReactionAuthors> {
        @Override // android.os.Parcelable.Creator
        public UiReactionAuthors createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Argument order matches writeToParcel: id, icon, counter and order, then the flag,
            // which is stored as an int where any non-zero value means true. A null id read from
            // the parcel fails the constructor's null check.
            return new UiReactionAuthors(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.createStringArrayList());
        }

        @Override // android.os.Parcelable.Creator
        public UiReactionAuthors[] newArray(int size) {
            return new UiReactionAuthors[size];
        }
    }

    public UiReactionAuthors(String reactionId, int reactionIconRes, int counter, int order, boolean isCurrentUserReacted, List<String> authors) {
        // Only reactionId and authors are checked for null. The list is stored as passed, so later
        // changes the caller makes to it show through this object.
        Intrinsics.checkNotNullParameter(reactionId, "reactionId");
        Intrinsics.checkNotNullParameter(authors, "authors");
        this.reactionId = reactionId;
        this.reactionIconRes = reactionIconRes;
        this.counter = counter;
        this.order = order;
        this.isCurrentUserReacted = isCurrentUserReacted;
        this.authors = authors;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiReactionAuthors)) {
            return false;
        }
        UiReactionAuthors uiReactionAuthors = (UiReactionAuthors) obj;
        if (!Intrinsics.areEqual(this.reactionId, uiReactionAuthors.reactionId) || this.reactionIconRes != uiReactionAuthors.reactionIconRes || this.counter != uiReactionAuthors.counter || this.order != uiReactionAuthors.order || this.isCurrentUserReacted != uiReactionAuthors.isCurrentUserReacted || !Intrinsics.areEqual(this.authors, uiReactionAuthors.authors)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Fields are folded in the same order equals compares them, with multiplier 31 and int
        // overflow wrapping. The flag adds 1 when true and 0 when false, and the authors hash is
        // added last. With the three ints all zero, the result is idHash*31^5 + 31 + authorsHash
        // when the flag is true.
        int hash = (((((this.reactionId.hashCode() * 31) + this.reactionIconRes) * 31 + this.counter) * 31) + this.order) * 31;
        boolean reacted = this.isCurrentUserReacted;
        int reactedBit = 1;
        if (!reacted) {
            reactedBit = reacted ? 1 : 0;
        }
        return this.authors.hashCode() + ((hash + reactedBit) * 31);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder("UiReactionAuthors(reactionId=");
        sb.append(this.reactionId);
        sb.append(", reactionIconRes=");
        sb.append(this.reactionIconRes);
        sb.append(", counter=");
        sb.append(this.counter);
        sb.append(", order=");
        sb.append(this.order);
        sb.append(", isCurrentUserReacted=");
        sb.append(this.isCurrentUserReacted);
        sb.append(", authors=");
        sb.append(this.authors);
        sb.append(')');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract for createFromParcel, so any new field must go at the
        // same position in both.
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.reactionId);
        parcel.writeInt(this.reactionIconRes);
        parcel.writeInt(this.counter);
        parcel.writeInt(this.order);
        parcel.writeInt(this.isCurrentUserReacted ? 1 : 0);
        parcel.writeStringList(this.authors);
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // Any other type throws ClassCastException, and a null argument passes the cast but fails
        // the null check. Only order is compared, giving -1, 0 or 1. Two reactions with equal
        // order therefore compare as 0 even when equals is false.
        UiReactionAuthors uiReactionAuthors = (UiReactionAuthors) obj;
        Intrinsics.checkNotNullParameter(uiReactionAuthors, "other");
        return Intrinsics.compare(this.order, uiReactionAuthors.order);
    }
}
