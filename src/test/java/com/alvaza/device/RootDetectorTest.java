package com.alvaza.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootDetectorTest {

    @Test
    public void anSuBinaryUnderTheStorageRootMeansRooted() throws Exception {
        File[] suFiles = RootDetector.toFiles(RootDetector.suPaths);
        assertFalse(RootDetector.anyFileExists(suFiles));

        File su = new File(RootDetector.suPaths[1]);
        su.getParentFile().mkdirs();
        su.createNewFile();

        assertTrue(RootDetector.anyFileExists(suFiles));
        assertTrue(RootDetector.isRooted(RuntimeEnvironment.getApplication()));
    }
}
