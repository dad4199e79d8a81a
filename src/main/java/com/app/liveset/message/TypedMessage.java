/*
 * Base for service messages that carry a second kind number, which each subclass constructor sets
 * once.
 */
package com.app.liveset.message;

public abstract class TypedMessage implements ServiceMessage {
    private int kind;

    public TypedMessage(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
