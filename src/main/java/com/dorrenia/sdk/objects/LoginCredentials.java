package com.dorrenia.sdk.objects;

/**
 * Plain data holder for a user; every field is null until assigned.
 */
public class LoginCredentials {

    /**
     * infoUser("id") returns this field.
     */
    public String idUser;
    public String username;
    public String email;
    public String firstName;
    public String lastName;
    public String facebookId;
}
