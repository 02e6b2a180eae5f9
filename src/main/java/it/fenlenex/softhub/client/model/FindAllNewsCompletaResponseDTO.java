package it.fenlenex.softhub.client.model;

/**
 * Server response; no caller reads a result from it.
 */
public class FindAllNewsCompletaResponseDTO extends ResponseModel {
}
