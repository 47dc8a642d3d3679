package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.StandardDnsQueryResult;
import org.minidns.record.A;
import org.minidns.record.Record;
import org.minidns.source.DnsDataSource;
import org.minidns.source.NetworkDataSource;
import org.minidns.hla.ResolverApi;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DnsLookupTaskTest {
    private final DnsDataSource systemSource = ResolverApi.INSTANCE.getClient().getDataSource();
    private DatagramSocket responder;
    // the task holds its callback weakly: the test keeps it
    private final List<String> results = new ArrayList<>();
    private final DnsLookupCallback callback = results::add;

    @After
    public void tearDown() {
        ResolverApi.INSTANCE.getClient().setDataSource(systemSource);
        if (responder != null) responder.close();
    }

    // A DNS responder on loopback that answers every A question with 10.1.2.3.
    private int startResponder() throws IOException {
        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                    responder.receive(packet);
                    DnsMessage query = new DnsMessage(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                    byte[] answer = query.asBuilder().setQrFlag(true).setRecursionAvailable(true)
                            .addAnswer(new Record<>(query.getQuestion().name, Record.TYPE.A, Record.CLASS.IN, 60,
                                    new A(10, 1, 2, 3), false)).build().toArray();
                    responder.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException ignored) {
            }
        }).start();
        return responder.getLocalPort();
    }

    @Test
    public void lookupAnswersReachTheCallback() throws Exception {
        int port = startResponder();
        ResolverApi.INSTANCE.getClient().setDataSource(new NetworkDataSource() {
            @Override
            public StandardDnsQueryResult query(DnsMessage message, InetAddress address, int ignored) throws IOException {
                return super.query(message, InetAddress.getLoopbackAddress(), port);
            }
        });
        new DnsLookupTask(callback).executeOnExecutor(Runnable::run, "host.test", "A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.1.2.3\n\n", results.get(0));

        // an unknown record type gives a message naming it
        new DnsLookupTask(callback).executeOnExecutor(Runnable::run, "host.test", "BOGUS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertTrue(results.get(1).contains("BOGUS"));
    }
}
