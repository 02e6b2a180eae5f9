package it.fenlenex.softhub.client.model;

/**
 * An agreement with a company.
 */
public class AgreementDTO {
}
