package com.sonyericsson.insiderapp;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (README): starts the app as Android does and prints each screen, dialog and
 * message that it shows until it waits for the user. Surefire's default run skips this class.
 */
@RunWith(InsiderTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        new AppDriver(System.out).start();
    }
}
