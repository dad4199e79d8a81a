/*
 * Turns a network response into a PersonInfo, field for field.
 */
package com.app.authorization.personinfo.model;

/**
 * Маппер для получения PersonInfo
 */
public class PersonInfoMapper {

    public static PersonInfo map(PersonInfoResponse response) {
        // A null name becomes empty because PersonInfoDeserializer reads name back without a null
        // check.
        String name = response.getName() != null ? response.getName() : "";
        return new PersonInfo(
                response.getId(),
                response.getLogin(),
                response.getEmail(),
                name,
                response.getAvatar());
    }
}
