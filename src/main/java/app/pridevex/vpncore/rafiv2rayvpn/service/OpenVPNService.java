package app.pridevex.vpncore.rafiv2rayvpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

// Stand-in for the OpenVPN engine's connection service, which can't be had here: the receiver and the
// network monitor send their requests to it, and it holds the types the main screen uses.
public class OpenVPNService extends Service {
    // Bytes moved by the current OpenVPN connection.
    public static class ConnectionStats {
        public long uploaded;
        public long downloaded;
    }

    // An imported OpenVPN profile.
    public static class Profile {
        public final String name;

        public Profile(String name) {
            this.name = name;
        }
    }

    // The imported profiles.
    public static class ProfileList extends ArrayList<Profile> {
        public Profile findProfile(String name) {
            for (Profile profile : this) {
                if (profile.name.equals(name)) return profile;
            }
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
