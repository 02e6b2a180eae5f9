package it.fenlenex.softhub.client.model;

/**
 * Server response; no caller reads a result from it.
 */
public class ResponseGroupList extends ResponseModel {
}
