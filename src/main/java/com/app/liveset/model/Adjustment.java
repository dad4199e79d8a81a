/*
 * Holds a signed vote weight with an optional ItemCounter target. Equality and hashing use both,
 * and the sign of the weight gives a direction code.
 */
package com.app.liveset.model;

import com.app.liveset.data.ItemCounter;

import javax.annotation.Nullable;

public class Adjustment {

    private int value;

    @Nullable
    private ItemCounter target;

    public Adjustment(int value, @Nullable ItemCounter target) {
        this.value = value;
        this.target = target;
    }

    @Nullable
    public ItemCounter getTarget() {
        return target;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps the sign of value to a code: 0 for positive, 1 for negative, 2 for zero. For example, 3
     * gives 0 and -2 gives 1.
     */
    public int getDirection() {
        return value == 0 ? 2 : value > 0 ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Adjustment item = (Adjustment) o;

        if (value != item.value) return false;
        return target != null ? target.equals(item.target) : item.target == null;
    }

    @Override
    public int hashCode() {
        int result = value;
        result = 31 * result + (target != null ? target.hashCode() : 0);
        return result;
    }
}
