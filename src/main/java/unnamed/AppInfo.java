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
    public int compareTo(Object obj) {
        return toString().compareTo(obj.toString());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public String getName() {
        return this.name;
    }

    public void setProcessName(String str) {
        this.processName = str;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public void setUid(int i) {
        this.uid = i;
    }

    public void setUidName(String str) {
        this.uidName = str;
    }

    public void setNeedsNetwork(boolean z) {
        this.needsNetwork = z;
    }

    public boolean isNeedsNetwork() {
        return this.needsNetwork;
    }

    @Override // java.lang.Object
    public String toString() {
        return getName();
    }

    public static ArrayList loadApps(Context context, SharedPreferences sharedPreferences) {
        String selectedUids = sharedPreferences.getString(StringDecoder.decode("", ""), "");
        StringTokenizer stringTokenizer = new StringTokenizer(selectedUids, StringDecoder.decode("", ""));
        String[] strArr = new String[stringTokenizer.countTokens()];
        int i = 0;
        while (stringTokenizer.hasMoreTokens()) {
            strArr[i] = stringTokenizer.nextToken();
            i++;
        }
        Arrays.sort(strArr);
        PackageManager packageManager = context.getPackageManager();
        Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(0).iterator();
        ArrayList arrayList = new ArrayList<>();
        while (it.hasNext()) {
            ApplicationInfo applicationInfo = it.next();
            AppInfo appInfo = new AppInfo();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo != null) {
                    String[] strArr2 = packageInfo.requestedPermissions;
                    if (strArr2 != null) {
                        for (String str : strArr2) {
                            if (str.equals(StringDecoder.decode("", ""))) {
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
                arrayList.add(appInfo);
                appInfo.setEnabled(applicationInfo.enabled);
                appInfo.setUid(applicationInfo.uid);
                appInfo.setUidName(packageManager.getNameForUid(appInfo.getUid()));
                appInfo.setProcessName(applicationInfo.processName);
                appInfo.setPackageName(applicationInfo.packageName);
                try {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                    appInfo.setName(applicationLabel.toString());
                } catch (Exception e2) {
                    appInfo.setName(applicationInfo.packageName);
                }
                if (Arrays.binarySearch(strArr, appInfo.getUidName()) >= 0) {
                    appInfo.setSelected(true);
                } else {
                    appInfo.setSelected(false);
                }
            }
        }
        Collections.sort(arrayList);
        return arrayList;
    }
}
