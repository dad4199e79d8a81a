/*
 * Holds an immutable int bit set of track constraints that can be written to a Parcel, with
 * predicates that test single bits or fixed bit patterns; the nested Builder collects bits and
 * build freezes them into a new instance.
 */
package com.app.constraints;

import android.os.Parcel;
import android.os.Parcelable;

public class ConstraintRules implements Parcelable {

    private final int flags;

    public ConstraintRules() {
        // A default instance has no bits set, so isUnrestricted is true and every other predicate
        // is false.
        this(0);
    }

    ConstraintRules(final int flags) {
        this.flags = flags;
    }

    protected ConstraintRules(Parcel in) {
        flags = in.readInt();
    }

    public static final Creator<ConstraintRules> CREATOR = new Creator<ConstraintRules>() {
        @Override
        public ConstraintRules createFromParcel(Parcel in) {
            return new ConstraintRules(in);
        }

        @Override
        public ConstraintRules[] newArray(int size) {
            return new ConstraintRules[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the stored bits and ignores the flags argument; the Parcel constructor reads
        // that single int back.
        dest.writeInt(this.flags);
    }

    public boolean hasFlag(int flag_bits) {
        // True when any of the given bits is set: with stored 0x40, hasFlag(0x41) is true and
        // hasFlag(0x01) is false.
        return (flag_bits & flags) != 0;
    }

    /**
     * Example: stored 0x31 masks to 0x30, which is 48, so true; stored 0x34 masks to 0x34, which
     * is 52, so false.
     */
    public boolean isRestricted() {
        // bits 0x10 and 0x20 set while bit 0x04 is clear
        return (flags & 0x34) == 48;
    }

    public boolean isExplicit() {
        return (flags & 1) != 0;
    }

    public boolean isUnrestricted() {
        // Mask 0x1e covers bits 0x02 to 0x10, so stored 0x41 masks to 0 and counts as
        // unrestricted, while 0x11 does not.
        return (flags & 0x1e) == 0;
    }

    public boolean isOffline() {
        return (flags & 0x40) != 0;
    }

    public static class Builder {
        private int flags;

        public Builder addFlag(int flag_bit) {
            this.flags = flags | flag_bit;
            return this;
        }

        /**
         * Takes a bit position, not a mask as addFlag does: setFlag(3, true) sets 0x08 and
         * setFlag(3, false) clears it, leaving the other bits as they were.
         */
        public Builder setFlag(final int flag_position, final boolean present) {
            if (present) {
                this.flags = flags | (1 << flag_position);
            } else {
                this.flags = flags & (~(1 << flag_position));
            }

            return this;
        }

        public ConstraintRules build() {
            return new ConstraintRules(this.flags);
        }
    }
}
