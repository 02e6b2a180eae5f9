/*
 * Callback that receives the chosen SedeDTO from a selection.
 */
package it.fenlenex.softhub.interfacce;

import it.fenlenex.softhub.client.model.SedeDTO;

public interface MeetingRoomCityListener {
    void onSedeSelected(SedeDTO sedeDTO);
}
