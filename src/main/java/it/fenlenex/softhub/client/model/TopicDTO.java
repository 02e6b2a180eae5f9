package it.fenlenex.softhub.client.model;

/**
 * A push topic.
 */
public class TopicDTO {
}
