package it.fenlenex.softhub.interfacce;

// Definisco l'interfaccia per comunicazione tra fragment e activity

public interface DrawerLocker {
    /**
     * Lets a fragment lock or unlock the activity's navigation drawer.
     */
    void setDrawerEnable(boolean enabled);
}
