package com.app.liveset.chat.transport.model.node.event;

import com.app.liveset.event.ItemEvent;
import com.app.liveset.proposal.node.permission.ParsedPermissions;

/**
 * The kind 8 event (new send permissions) as the chat transport names it.
 */
public class PermissionsChangedEvent extends ItemEvent {

  public PermissionsChangedEvent(ParsedPermissions permissions) {
    super(permissions);
  }

  public ParsedPermissions getPermissions() {
    return getItem();
  }
}
