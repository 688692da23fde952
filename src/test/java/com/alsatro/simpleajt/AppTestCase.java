package com.alsatro.simpleajt;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Base of the Robolectric tests. Each test gets a new SimpleApplication, but the libraries' static
 * state lives on in the shared sandbox, and Parse refuses a second initialize: its plugins are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected AppHost host;

    @After
    public void resetLibraries() throws Exception {
        if (host != null)
            host.stop();
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }
}
