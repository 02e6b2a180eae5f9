package it.fenlenex.softhub.client.model;

/**
 * Server response whose result is the UserDTO.
 */
public class ResponseUser extends ResponseModel {

    private UserDTO result;

    public UserDTO getResult() {
        return result;
    }
}
