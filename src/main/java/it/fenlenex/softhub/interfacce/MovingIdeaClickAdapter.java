/*
 * Callback that receives the IdeaDTO of a clicked list entry.
 */
package it.fenlenex.softhub.interfacce;

import it.fenlenex.softhub.client.model.IdeaDTO;

public interface MovingIdeaClickAdapter {
    void onClickList(IdeaDTO ideaDTO);
}
