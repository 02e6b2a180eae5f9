/*
 * Callback receiving the resulting list of VociMenuDTO items after a change.
 */
package it.fenlenex.softhub.interfacce;

import it.fenlenex.softhub.dto.VociMenuDTO;

import java.util.ArrayList;

public interface ChangeList {
    void changeListSuccess(ArrayList<VociMenuDTO> returnElements);
}
