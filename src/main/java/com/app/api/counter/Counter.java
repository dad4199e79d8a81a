package com.app.api.counter;

/**
 * The page a list request asks for; subclasses add what else the request needs.
 */
public abstract class Counter {

    private int count;

    protected Counter(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The page as the request sends it.
     */
    public String toCountString() {
        return String.valueOf(count);
    }
}
