package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Custom payloads for the HTTP proxy handshake. A payload names the target with [host], [port] and
// [host_port], line ends with [crlf], [cr] and [lf]; [rotate=a;b] takes the next entry on each call,
// [random=a;b] one entry picked once per connection; [split] cuts the payload into separately sent parts.
public class TunnelUtils {
    public static final String SPLIT = "[split]";
    private static final Pattern CHOICE = Pattern.compile("\\[(rotate|random)=([^\\]]*)\\]");
    private static int rotateIndex = 0;
    private static int randomSeed = new Random().nextInt(Integer.MAX_VALUE);

    public static synchronized String formatCustomPayload(String host, int port, String payload) {
        String text = payload.replace("[host_port]", host + ":" + port).replace("[host]", host)
                .replace("[port]", String.valueOf(port)).replace("[crlf]", "\r\n")
                .replace("[cr]", "\r").replace("[lf]", "\n");
        Matcher m = CHOICE.matcher(text);
        StringBuffer sb = new StringBuffer();
        boolean rotated = false;
        while (m.find()) {
            String[] entries = m.group(2).split(";");
            boolean rotate = m.group(1).equals("rotate");
            rotated |= rotate;
            int index = (rotate ? rotateIndex : randomSeed) % entries.length;
            m.appendReplacement(sb, Matcher.quoteReplacement(entries[index]));
        }
        m.appendTail(sb);
        if (rotated) rotateIndex++;
        return sb.toString();
    }

    // Sends a payload that holds [split] markers part by part; false if it holds none.
    public static boolean injectSplitPayload(String request, OutputStream out) throws IOException {
        if (!request.contains(SPLIT)) return false;
        for (String part : request.split(Pattern.quote(SPLIT))) {
            out.write(part.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        return true;
    }

    // A new connection starts again with the first rotate entry and a new random pick.
    public static synchronized void restartRotateAndRandom() {
        rotateIndex = 0;
        randomSeed = new Random().nextInt(Integer.MAX_VALUE);
    }
}
