package it.fenlenex.softhub.interfacce.comunicator;

import it.fenlenex.softhub.client.model.ItemDTO;

// Definisco l'interfaccia per comunicare 'apertura collegamento' tra fragment

public interface InductionComunicator {
    /**
     * Asks the listener to open the details of the given induction item.
     */
    void openInductionDetails(ItemDTO item);
}
