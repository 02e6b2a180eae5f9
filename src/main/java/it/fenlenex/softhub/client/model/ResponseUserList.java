package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of UserDTO.
 */
public class ResponseUserList extends ResponseModel {

    private List<UserDTO> result;

    public List<UserDTO> getResult() {
        return result;
    }
}
