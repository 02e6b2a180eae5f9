package it.fenlenex.softhub;

import org.junit.After;

/** A test that drives the app's screens: no reply to its requests reaches the next test. */
public abstract class ScreenTest {

    @After
    public void dropPendingReplies() throws Exception {
        TestApp.dropPendingReplies();
    }
}
