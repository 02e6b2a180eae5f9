package it.fenlenex.softhub.client.model;

/**
 * An app version.
 */
public class VersionDTO {
}
