/*
 * A getter-only holder for one category. AgreementAdapter shows its name and iterates
 * agreementList for each row.
 */
package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * A category of agreements.
 */
public class CategoryDTO {

    private String name;
    private List<AgreementDTO> agreementList;

    public String getName() {
        return name;
    }

    public List<AgreementDTO> getAgreementList() {
        return agreementList;
    }
}
