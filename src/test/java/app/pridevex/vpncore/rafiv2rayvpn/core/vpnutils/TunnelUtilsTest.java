package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TunnelUtilsTest {

    @Test
    public void payloadPlaceholdersRotationAndSplitSending() throws IOException {
        String payload = "CONNECT [host_port] HTTP/1.1[crlf]Host: [rotate=a.test;b.test][crlf][split][crlf]";
        TunnelUtils.restartRotateAndRandom();
        String first = TunnelUtils.formatCustomPayload("ssh.test", 22, payload);
        assertEquals("CONNECT ssh.test:22 HTTP/1.1\r\nHost: a.test\r\n[split]\r\n", first);
        assertTrue(TunnelUtils.formatCustomPayload("ssh.test", 22, payload).contains("Host: b.test"));
        TunnelUtils.restartRotateAndRandom();
        assertTrue(TunnelUtils.formatCustomPayload("ssh.test", 22, payload).contains("Host: a.test"));

        List<String> writes = new ArrayList<>();
        OutputStream out = new ByteArrayOutputStream() {
            @Override
            public void flush() {
                writes.add(toString());
                reset();
            }
        };
        assertTrue(TunnelUtils.injectSplitPayload(first, out));
        assertEquals(2, writes.size());
        assertEquals("\r\n", writes.get(1));
        assertFalse(TunnelUtils.injectSplitPayload("GET / HTTP/1.1\r\n\r\n", out));
        assertEquals(2, writes.size());
    }
}
