package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * A category of agreements.
 */
public class CategoryDTO {

    private List<AgreementDTO> agreementList;

    public List<AgreementDTO> getAgreementList() {
        return agreementList;
    }
}
