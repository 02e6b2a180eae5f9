package it.fenlenex.softhub.dto;

/**
 * The data of a welcome-kit notification.
 */
public class WelcomeKitJSON {
}
