/*
 * Five callbacks for opening a notification's detail. openNotificationBirthdate receives a JSON
 * string, while the other four receive the NotificationDTO itself.
 */
package it.fenlenex.softhub.interfacce.comunicator;

import it.fenlenex.softhub.client.model.NotificationDTO;

// Definisco l'interfaccia per comunicare 'apertura collegamento' tra fragment

public interface NotificationComunicator {
    void openNotificationBirthdate(String json);

    void openNotificationRead(NotificationDTO notificationDTO);

    void openNotificationWelcomeKit(NotificationDTO notificationDTO);

    void openNotificationNewDip(NotificationDTO notificationDTO);

    void openNotificationWelcomeKitRitirato(NotificationDTO notificationDTO);
}
