/*
 * Holds one parsed profile response for PersonInfoMapper; only name and avatar are marked
 * nullable, and PersonInfoResponseDeserializer sets them to null when the key is missing or JSON
 * null.
 */
package com.app.authorization.personinfo.model;

import javax.annotation.Nullable;

/**
 * Сконвертированный из JSON-ответ
 */
public class PersonInfoResponse {

    private final long id;

    private final String login;

    private final String email;

    /**
     * PersonInfoMapper replaces a null name with an empty string but keeps a null avatar.
     */
    @Nullable
    private final String name;

    @Nullable
    private final String avatar;

    public PersonInfoResponse(long id, String login, String email, @Nullable String name, @Nullable String avatar) {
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

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAvatar() {
        return avatar;
    }
}
