package com.app.liveset.proposal;

/**
 * The sender of a chat message or proposal: id, name, avatar URL (may be null) and role (0 admin,
 * 1 any other user), as MessageParser reads them from "sender".
 */
public class ChatUserInfo {
  private long id;
  private String name;
  private String avatarUrl;
  private int role;

  public ChatUserInfo(long id, String name, String avatarUrl, int role) {
    this.id = id;
    this.name = name;
    this.avatarUrl = avatarUrl;
    this.role = role;
  }

  public long getId() {
    return id;
  }

  public long getUserId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public int getRole() {
    return role;
  }
}
