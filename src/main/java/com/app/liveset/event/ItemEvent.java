/*
 * Wraps a ParsedPermissions item as an event whose kind code is always 8.
 */
package com.app.liveset.event;

import com.app.liveset.proposal.node.permission.ParsedPermissions;

public class ItemEvent implements Event {
    private ParsedPermissions item;

    public ItemEvent(ParsedPermissions item) {
        this.item = item;
    }

    public ParsedPermissions getItem() {
        return item;
    }

    @Override
    public int getKind() {
        return 8;
    }
}
