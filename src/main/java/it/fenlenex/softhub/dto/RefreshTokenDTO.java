package it.fenlenex.softhub.dto;

/**
 * Answer of the token endpoint to a refresh-token request.
 */
public class RefreshTokenDTO {

    public String id_token;
}
