/*
 * Builds the list of installed apps offered for per-app selection, one mutable AppInfo per app.
 * loadApps reads a stored token list from SharedPreferences and walks every installed application
 * through PackageManager. It keeps an app only when the app requests one particular permission or
 * carries the system flag. It then fills that app's fields and marks it selected when its uid name
 * appears among the stored tokens. The returned list is sorted by display label through compareTo,
 * which compares toString, which is the name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Plain holder whose fields are public as well as reachable through the setters; selected and
 * needsNetwork start false until loadApps sets them.
 */
public class AppInfo implements Comparable<Object> {
    public boolean enabled;
    public String name;
    public String packageName;
    public String processName;
    public boolean selected = false;
    public int uid;
    public String uidName;
    public boolean needsNetwork = false;

    public int getUid() {
        return this.uid;
    }

    public String getUidName() {
        return this.uidName;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object other) {
        // Ordering is by display label only, so two apps with the same label compare equal; the
        // other object's toString is used, so any object can be compared.
        return toString().compareTo(other.toString());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUidName(String uidName) {
        this.uidName = uidName;
    }

    public void setNeedsNetwork(boolean needsNetwork) {
        this.needsNetwork = needsNetwork;
    }

    public boolean isNeedsNetwork() {
        return this.needsNetwork;
    }

    @Override // java.lang.Object
    public String toString() {
        return getName();
    }

    public static ArrayList loadApps(Context context, SharedPreferences sharedPreferences) {
        // The value is read under a decoded key with an empty default, so a missing preference
        // yields zero tokens and no app ends up selected.
        String selectedUids = sharedPreferences.getString(StringDecoder.decode("", ""), "");
        StringTokenizer stringTokenizer = new StringTokenizer(selectedUids, StringDecoder.decode("", ""));
        // The token count fixes the array size; for example, three stored names give three slots,
        // filled in order by the loop below.
        String[] selectedNames = new String[stringTokenizer.countTokens()];
        int i = 0;
        while (stringTokenizer.hasMoreTokens()) {
            selectedNames[i] = stringTokenizer.nextToken();
            i++;
        }
        // Sorting is required because binarySearch further down only gives a correct answer on a
        // sorted array.
        Arrays.sort(selectedNames);
        PackageManager packageManager = context.getPackageManager();
        Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(0).iterator();
        ArrayList apps = new ArrayList<>();
        while (it.hasNext()) {
            ApplicationInfo applicationInfo = it.next();
            AppInfo appInfo = new AppInfo();
            try {
                // Requested permissions are only returned with the GET_PERMISSIONS flag. If this
                // lookup throws, the stack trace is printed and the app is then kept only if it
                // has the system flag.
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo != null) {
                    String[] permissions = packageInfo.requestedPermissions;
                    if (permissions != null) {
                        for (String permission : permissions) {
                            // A match against one decoded permission name is what marks the app as
                            // needing network.
                            if (permission.equals(StringDecoder.decode("", ""))) {
                                appInfo.setNeedsNetwork(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // System apps are always listed
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                appInfo.setNeedsNetwork(true);
            }
            if (appInfo.isNeedsNetwork()) {
                // The same object is added before its fields are set, so the list entry receives
                // every value assigned below.
                apps.add(appInfo);
                appInfo.setEnabled(applicationInfo.enabled);
                appInfo.setUid(applicationInfo.uid);
                appInfo.setUidName(packageManager.getNameForUid(appInfo.getUid()));
                appInfo.setProcessName(applicationInfo.processName);
                appInfo.setPackageName(applicationInfo.packageName);
                try {
                    // If the label lookup throws, the package name is used instead, so the sort
                    // below still has a name for this app.
                    CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                    appInfo.setName(applicationLabel.toString());
                } catch (Exception e) {
                    appInfo.setName(applicationInfo.packageName);
                }
                // A non-negative index means the uid name is one of the stored tokens.
                if (Arrays.binarySearch(selectedNames, appInfo.getUidName()) >= 0) {
                    appInfo.setSelected(true);
                } else {
                    appInfo.setSelected(false);
                }
            }
        }
        // Collections.sort uses compareTo, giving label order under String comparison, where
        // upper-case letters sort before lower-case ones.
        Collections.sort(apps);
        return apps;
    }
}
