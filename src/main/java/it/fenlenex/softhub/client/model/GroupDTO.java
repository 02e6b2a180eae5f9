package it.fenlenex.softhub.client.model;

/**
 * A group of users.
 */
public class GroupDTO {
}
