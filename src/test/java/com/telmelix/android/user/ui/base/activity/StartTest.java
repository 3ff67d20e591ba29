package com.telmelix.android.user.ui.base.activity;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.storage.setting.SettingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void firstStartSignsInNamesTheUserAndShowsTheHomeScreen() {
        AppRunner app = Journeys.start();
        Journeys.signIn(app, "+919811112222", "Meera Iyer");

        assertFalse(server.requests("/api/v2/user/session").isEmpty());
        assertFalse(server.requests("/api/v2/user/countries").isEmpty());
        assertEquals("Meera", SettingHelper.getUserFirstName(RuntimeEnvironment.getApplication()));
    }
}
