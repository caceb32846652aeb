package com.dorlezo.keygen;

import static org.junit.Assert.*;

import com.dorlezo.keygen.activity.SplashActivity;
import com.dorlezo.keygen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(a.isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(m.findViewById(R.id.nav_view));
    }
}
