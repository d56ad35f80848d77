/*
 * Calls sendComScoreEvent with label maps. A map whose values are all strings returns normally,
 * and a map holding an integer value makes the call throw a RuntimeException.
 */
package com.hk01.news_app.rn_modules;

import static org.junit.Assert.assertThrows;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerModuleTest {
    private final TrackingManagerModule module =
            new TrackingManagerModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @Test
    public void stringLabelsGoToComScore() {
        // There is no assertion, so this test passes as long as the call does not throw.
        module.sendComScoreEvent(JavaOnlyMap.of("ns_category", "news", "title", "Home"));
    }

    @Test
    public void aLabelThatIsNotAStringFailsTheCall() {
        // Only the "page" label is a number (3); that one label is enough for the call to fail.
        assertThrows(RuntimeException.class, () -> module.sendComScoreEvent(JavaOnlyMap.of("ns_category", "news", "page", 3)));
    }
}
