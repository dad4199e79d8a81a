/*
 * User profile value whose JSON keys, fixed by SerializedName, are the same keys
 * PersonInfoDeserializer reads back when the stored cache entry is loaded.
 */
package com.app.authorization.personinfo.model;

import com.google.gson.annotations.SerializedName;

public class PersonInfo {

    /**
     * Shared sentinel for no data, with id -1, empty strings and a null avatar; callers compare
     * against it by reference, so only this instance counts as empty.
     */
    public static final PersonInfo EMPTY = new PersonInfo(-1L, "", "", "", null);

    @SerializedName(value = "id")
    private final long id;
    @SerializedName(value = "login")
    private final String login;
    @SerializedName(value = "email")
    private final String email;
    @SerializedName(value = "name")
    private final String name;
    @SerializedName(value = "avatar")
    private String avatar;

    public PersonInfo(long id, String login, String email, String name, String avatar) {
        this.id = id;
        this.login = login;
        this.email = email;
        this.name = name;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

}
