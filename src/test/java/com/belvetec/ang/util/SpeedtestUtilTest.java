package com.belvetec.ang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class SpeedtestUtilTest {
    @Test
    public void afterConnectingTheSelectedServerIsMeasured() throws Exception {
        PrefsHolder.INSTANCE.release();
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            ProfileItem profile = ProfileItem.Companion.create(EConfigType.SOCKS);
            profile.setServer("127.0.0.1");
            profile.setServerPort(String.valueOf(server.getLocalPort()));
            PrefsHolder.INSTANCE.setSelectedProfileId(PrefsHolder.INSTANCE.saveProfile("", profile));
            SpeedtestUtil.INSTANCE.lastDelay = -1;

            SpeedtestUtil.testConnection(RuntimeEnvironment.getApplication(), false);
            Thread.sleep(100);
            assertEquals(-1, SpeedtestUtil.INSTANCE.lastDelay);

            SpeedtestUtil.testConnection(RuntimeEnvironment.getApplication(), true);
            for (int i = 0; i < 100 && SpeedtestUtil.INSTANCE.lastDelay < 0; i++) {
                Thread.sleep(20);
            }
            assertTrue(SpeedtestUtil.INSTANCE.lastDelay >= 0);
        }
        assertEquals(-1, SpeedtestUtil.tcping("127.0.0.1", 1));
    }
}
