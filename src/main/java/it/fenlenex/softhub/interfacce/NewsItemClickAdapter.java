/*
 * Callback that reports a click by its whatId and a long id.
 */
package it.fenlenex.softhub.interfacce;

public interface NewsItemClickAdapter {
    void clicked(int whatId, long id);
}
