/*
 * Checks that the landing activity starts nothing at once after setup, then starts the Login
 * activity within about eight seconds of real time.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverLandingTest {

    @Test
    public void splashOpensLoginAfterFiveSeconds() throws Exception {
        DriverLanding landing = Robolectric.buildActivity(DriverLanding.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(landing).peekNextStartedActivity());

        Intent next = null;
        // Polls up to 80 times at 100 ms each, about eight seconds, using real sleeps instead of
        // looper idling. If nothing starts, next stays null and the last line throws.
        for (int i = 0; i < 80 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(landing).peekNextStartedActivity();
        }
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
