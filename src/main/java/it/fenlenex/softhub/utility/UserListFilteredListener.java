package it.fenlenex.softhub.utility;

import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.UserDTO;

/**
 * Lets the people adapters of a meeting reservation report which person was picked or removed.
 */
public interface UserListFilteredListener {

    void addUserSelected(UserDTO user);

    void deleteUserSelected(UserDTO user);

    void deletePartecipantSelected(PartecipanteDTO partecipanteDTO);
}
