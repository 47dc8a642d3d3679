package unnamed;

import android.content.Intent;

import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.CustomNativeLoader;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.StreamGobbler;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.VpnUtils;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreProcessThread extends Thread implements SettingKeys {

    public static final String LOG_TAG = StringDecoder.decode("", "");
    public static VpnPrefs settingsStore;
    public final StopCallback stopCallback;
    public final PrideVexService service;
    public Process process;
    public File binaryFile;

    public CoreProcessThread(PrideVexService service, StopCallback callback) {
        this.service = service;
        settingsStore = VpnPrefs.getInstance(service);
        this.stopCallback = callback;
    }

    public static InetAddress resolveAddress(final String address) throws UnknownHostException {
        final InetAddress parsedIPv4Address = parseIpv4Address(address);
        if (parsedIPv4Address != null) {
            return parsedIPv4Address;
        }
        return InetAddress.getByName(address);
    }

    private void handleCoreOutput(String line) {
        String text;
        if (line.contains(StringDecoder.decode("", ""))) {

            Logger.setStatus(StringDecoder.decode("", ""), service.getResources().getString(StringRes.statusConnected));
            text = line.split(StringDecoder.decode("", ""))[1].replace(settingsStore.getPrefValue(SettingKeys.PROXY_URL), AppUtils.blankOf(settingsStore.getPrefValue(SettingKeys.PROXY_URL)))
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replace(StringDecoder.decode("", ""), "")
                    .replace(StringDecoder.decode("", ""), " ");
            logMessage(text);
            logMessage(String.format(StringDecoder.decode("", ""), settingsStore.getNetworkMode(), service.getResources().getString(StringRes.statusConnected)));

            service.setConnected(true);

        } else if (line.toLowerCase().contains(StringDecoder.decode("", ""))) {
            text = StringDecoder.decode("", "");
            logMessage(text);
            service.startService(new Intent(service, PrideVexService.class)
                    .setAction(StringDecoder.decode("", ""))
                    .putExtra(StringDecoder.decode("", ""), service.getResources().getString(StringRes.serviceNotice)));
        } else if (line.toLowerCase().contains(StringDecoder.decode("", ""))) {
            Logger.reset();
            text = StringDecoder.decode("", "");
            logMessage(settingsStore.getNetworkMode() + text);
            stopCallback.onStop();
            interrupt();
        } else if (line.contains(StringDecoder.decode("", ""))) {
            Logger.reset();
            text = StringDecoder.decode("", "");
            logMessage(text);
            stopCallback.onStop();
            interrupt();
        }
    }

    // Parses a dotted IPv4 literal without a DNS lookup; returns null if the host is not one.
    public static InetAddress parseIpv4Address(final String rawHost) throws UnknownHostException {
        if (rawHost == null) {
            return null;
        }
        final String[] elements = splitOn(rawHost, '.');
        final int length = elements.length;
        if (length != 4) {
            return null;
        }
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            if (elements[i].isEmpty() || elements[i].length() > 3) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < elements[i].length(); j++) {
                if (elements[i].charAt(j) < '0' || elements[i].charAt(j) > '9') {
                    return null;
                }
                value *= 10;
                value += elements[i].charAt(j) - '0';
            }
            if (value > 255) {
                return null;
            }
            bytes[i] = (byte) value;
        }
        return InetAddress.getByAddress(rawHost, bytes);
    }

    public static String[] splitOn(String subject, char delimiter) {
        int count = 1;
        for (int i = 0; i < subject.length(); i++) {
            if (subject.charAt(i) == delimiter) {
                count++;
            }
        }
        String[] result = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            if (start >= subject.length()) {
                result[i] = "";
            } else {
                int end = subject.indexOf(delimiter, start);
                if (end == -1) {
                    end = subject.length();
                }
                result[i] = subject.substring(start, end);
                start = end + 1;
            }
        }
        return result;
    }

    public static void writeFile(File file, String content) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            Writer writer = new FileWriter(file, false);
            writer.write(content);
            writer.close();
        } catch (IOException ignored) {
        }
    }

    public void logMessage(String text) {

        if (DeviceUtils.isNetworkConnected(service)) {
            if (Logger.isVpnActive()) {
                Logger.log(text);
            }
        }
    }

    public String resolveHost(String host) {
        String hostAddress = host;
        try {
            InetAddress resolveAddress = resolveAddress(host);
            if (resolveAddress instanceof Inet6Address) {
                InetAddress[] allByName = InetAddress.getAllByName(host);
                int length = allByName.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    InetAddress inetAddress = allByName[i];
                    if (inetAddress instanceof Inet4Address) {
                        resolveAddress = inetAddress;
                        break;
                    }
                    i++;
                }
            }
            hostAddress = resolveAddress.getHostAddress();
            return hostAddress;
        } catch (UnknownHostException e) {
            return hostAddress;
        }
    }

    public final File prepareConfigFile(final File filesDir, final String content) {
        File configFile = new File(filesDir, StringDecoder.decode("", ""));
        if (configFile.exists()) {
            configFile.delete();
        }

        writeFile(configFile, content);

        File defaultFile = new File(filesDir, StringDecoder.decode("", ""));
        if (!defaultFile.exists()) {
            try {
                defaultFile.createNewFile();
            } catch (Exception ignored) {  }
        }

        return configFile;
    }

    @Override
    public void interrupt() {
        try {
            if (process != null) {
                process.destroy();
                process = null;
            }
        } catch (Exception ignored) {  }

        try {
            if (binaryFile != null) {
                VpnUtils.killProcess(binaryFile);
                binaryFile = null;
            }
        } catch (Exception ignored) {  }

        super.interrupt();
    }

    @Override
    public void run() {
        try {
            StringBuilder commandBuilder = new StringBuilder();
            String nativeLibDir = service.getApplicationInfo().nativeLibraryDir;
            if (nativeLibDir != null) {
                binaryFile = new File(nativeLibDir, StringDecoder.decode("", ""));

                CustomNativeLoader.setExecutable(binaryFile);
                if (binaryFile.exists()) {
                    String json = settingsStore.getVpnProfileJson();
                    JSONObject jsonObject = new JSONObject(json);
                    String server = jsonObject.getString(StringDecoder.decode("", ""));
                    String hostPart = server.split(StringDecoder.decode("", ""))[0];
                    hostPart = hostPart.replace(StringDecoder.decode("", ""), settingsStore.getPrefValue(SettingKeys.PROXY_URL));
                    hostPart = resolveHost(hostPart);
                    String portPart = jsonObject.getString(StringDecoder.decode("", "")).split(StringDecoder.decode("", ""))[1];
                    server = hostPart + StringDecoder.decode("", "") + portPart;
                    jsonObject.put(StringDecoder.decode("", ""), server);
                    json = jsonObject.toString();
                    settingsStore.setProxyUrl(AppUtils.encryptStored(hostPart));

                    File configFile = prepareConfigFile(service.getFilesDir(), json);
                    commandBuilder.append(binaryFile.getCanonicalPath())
                            .append(StringDecoder.decode("", "") + configFile.getPath() + StringDecoder.decode("", ""));
                    String startupCommand = commandBuilder.toString().trim();
                    if (startupCommand.isEmpty()) {
                        stopCallback.onStop();
                        interrupt();
                        return;
                    }
                    process = Runtime.getRuntime().exec(startupCommand);
                    if (process != null) {
                        Logger.setStatus(StringDecoder.decode("", ""), service.getResources().getString(StringRes.statusStarting));
                        StreamGobbler inputGobbler = new StreamGobbler(process.getInputStream(), this::handleCoreOutput);
                        StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), this::handleCoreOutput);
                        inputGobbler.start();
                        errorGobbler.start();
                        process.waitFor();
                    }
                }
            }
        } catch (IOException | InterruptedException ignored) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface StopCallback {
        void onStop();
    }
}
