/*
 * Callback asking the implementer to open the fragment named by nameFragment.
 */
package it.fenlenex.softhub.interfacce;

public interface MenuItemClickAdapter {
    void goToFragment(String nameFragment);
}
