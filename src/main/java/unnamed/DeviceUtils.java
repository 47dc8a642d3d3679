/*
 * Gathers device, network and app-identity information and shows a themed toast, mostly through
 * static methods that read from a shared Context and preference object. Both statics are set by
 * the constructor, so building one instance early lets the rest use that context; getContext falls
 * back to the application singleton when none was built. The signature check relies on
 * getPackageInfo asking for the signing data that matches the running SDK level. Strings used as
 * service names, formats and fallback results all come from StringDecoder.decode.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtils implements SettingKeys
{
	/**
	 * Shared by every static method through getContext; replaced each time a new instance is
	 * constructed.
	 */
	public static Context appContext;//Application code context
	/**
	 * Only assigned by the constructor, so showToast needs an instance to have been created first
	 * or settings is null when it reads night mode.
	 */
	public static VpnPrefs settings;//Preference settings
	
	/**
	 * Built from a zero-length byte array.
	 */
	public static String emptyText = new String(new byte[]
	{
	
	});
	
	public DeviceUtils(Context ctx) {
    	appContext = ctx;
    	settings = VpnPrefs.getInstance(ctx);
    }
	
	/**
	 * Returns null when signing data or signers are missing, or when getPackageInfo or the digest
	 * lookup throws; otherwise it joins one formatted digest per signer.
	 */
	public static String getSignatureHash(Context context) { //Get the signature of the current code 
        try {
            PackageInfo info = getPackageInfo(context);
            Signature[] signature;
            // Must match the branch in getPackageInfo: on P and later only signingInfo is filled,
            // on older releases only the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = info.signingInfo;
                if (signingInfo == null) {
                    return null;
                }
                signature = signingInfo.getApkContentsSigners();
            } else {
                signature = info.signatures;
            }
            if (signature == null || signature.length == 0) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (Signature s : signature) {
                byte[] byteArray = s.toByteArray();
                // A new digest instance per signer keeps one signer's bytes from mixing into the
                // next one's hash.
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("", ""));
                byte[] digest = md.digest(byteArray);
                StringBuilder f = new StringBuilder();
                for (byte b : digest) {
                    f.append(String.format(StringDecoder.decode("", ""), b));
                }
                // Each signer's formatted text loses its last character before the separator is
                // appended.
                builder.append(f.substring(0, f.length() - 1));
                builder.append(StringDecoder.decode("", ""));
            }
            // Cuts the last character of the joined text, so whatever was appended after the final
            // signer is not returned.
            return builder.toString().substring(0, builder.length() - 1);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * Builds a Locale with only a region, so for code IR getDisplayCountry names that country in
	 * the device's default language; an unknown or fallback code gives whatever Locale returns for
	 * it.
	 */
	public static String getCountryName(Context context) { //return the current Netowrk country name Example : China
        String countryCode = getNetworkCountryCode(context);
        Locale locale = new Locale("", countryCode);
        return locale.getDisplayCountry();
    }
	
	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
	 * that is not loopback, so on a device with several interfaces the result depends on that
	 * order.
	 */
	public static String getLocalIpAddress() {  //get private local IP XXX.XXX.XXX.XXX
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() &&
                            inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        	 // An enumeration failure and finding no match both end in a decoded fallback string,
        	 // not null.
        	 return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }
	
	/**
	 * Any exception from the telephony lookup is logged and falls through to the fallback, so
	 * callers always get a string.
	 */
	public static String getNetworkCountryCode(Context context) { //Get current network country code EX: IR
        try {
            // The result is cast to TelephonyManager, so the decoded name must select that
            // service.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("", ""));
            if (tm != null) {
                String c = tm.getNetworkCountryIso();
                if (c != null && !c.isEmpty()) {
                    // Locale.ROOT keeps case mapping independent of the device language, so "ir"
                    // always becomes "IR".
                    return c.toUpperCase(Locale.ROOT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode("", "");
    }
	
	

	public static String getNetworkType() { //Get Network type EX: Mobile , Wifi 
	    Context context = getContext();
	
	    // The result is cast to ConnectivityManager, so the decoded name must select that service.
	    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode("", ""));
	    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        if(activeNetwork.getType()== ConnectivityManager.TYPE_WIFI){
	            return StringDecoder.decode("", "");
	        }
	        else if(activeNetwork.getType()== ConnectivityManager.TYPE_MOBILE){
	            // Mobile subtypes are grouped into tiers, each returning its own decoded label;
	            // unlisted subtypes use the default label.
	            switch (activeNetwork.getSubtype()) {
	                case TelephonyManager.NETWORK_TYPE_GPRS:
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                case TelephonyManager.NETWORK_TYPE_1xRTT:
	                case TelephonyManager.NETWORK_TYPE_IDEN:
	                case TelephonyManager.NETWORK_TYPE_GSM:
	                    return StringDecoder.decode("", "");
	                case TelephonyManager.NETWORK_TYPE_UMTS:
	                case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                case TelephonyManager.NETWORK_TYPE_HSDPA:
	                case TelephonyManager.NETWORK_TYPE_HSPA:
	                case TelephonyManager.NETWORK_TYPE_HSPAP:
	                case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                case TelephonyManager.NETWORK_TYPE_EHRPD:
	                case TelephonyManager.NETWORK_TYPE_HSUPA:
	                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
	                    return StringDecoder.decode("", "");
	                case TelephonyManager.NETWORK_TYPE_LTE:
	                case TelephonyManager.NETWORK_TYPE_IWLAN:
	                case 19:
	                    return StringDecoder.decode("", "");
	                case TelephonyManager.NETWORK_TYPE_NR:
	                    return StringDecoder.decode("", "");
	                default:
	                    return StringDecoder.decode("", "");
	            }
	
	        }
	        else{
	            // A connected network that is neither Wi-Fi nor mobile gets its own label,
	            // separate from the disconnected case below.
	            return StringDecoder.decode("", "");
	        }
	    }
	    else{
	        return StringDecoder.decode("", "");
	    }
	}
	
    /**
     * Requests only the signing data that getSignatureHash reads at the current SDK level; a
     * missing package name throws NameNotFoundException to the caller.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException { //Get package info with signing data
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
        } else {
            @SuppressWarnings("deprecation")
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return packageInfo;
        }
    }
    
	/**
	 * Both the app name resource and the package name must equal their decoded values; the first
	 * mismatch returns false.
	 */
	public static boolean isPackageValid() {// check for package valid 
		if (!getContext().getString(StringRes.appName).equals(StringDecoder.decode("", ""))) {
			return false;
		}

		if (!getContext().getPackageName().equals(StringDecoder.decode("", ""))) {
			return false;
		}

		return true;
	}
	
    /**
     * The application context is used so the lookup does not hold an Activity; it needs an active
     * network that is both available and connected.
     */
    public static boolean isNetworkConnected(Context context) { //Check for network Connected Or not return true or false
        ConnectivityManager manager = (ConnectivityManager) 
        		context.getApplicationContext()
        		.getSystemService(StringDecoder.decode("", ""));

        if (manager == null) {
            return false;
        }

        NetworkInfo info = manager.getActiveNetworkInfo();

        return ((info != null) && info.isAvailable() && info.isConnected());
    }
    
    /**
     * True only when the active network has VPN transport; a missing manager, network or
     * capabilities gives false.
     */
    public static boolean isVpnConnected(Context context) { //Check for Vpn Connected Or not return true or false
        ConnectivityManager manager = (ConnectivityManager) 
        		context.getApplicationContext()
        		.getSystemService(StringDecoder.decode("", ""));
        if (manager == null) {
            return false;
        }
        try {
            Network activeNetwork = manager.getActiveNetwork();
            if (activeNetwork == null) {
                return false; 
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (SecurityException e) {
            return false;
        }
    }
    
    public static Context getContext() {//Get Application Code Context
    	return (appContext == null ? PrideVexApplication.getInstance() : appContext);
    }
	
    /**
     * Ignores v1 and hands back v2 unchanged.
     */
    public static String returnSecond(String v1, String v2) {
    	return v2;
    }
    
    public static void showToast(String title, String body){
        Toast toast = new Toast(DeviceUtils.getContext());
        toast.setDuration(Toast.LENGTH_LONG);

        // Inflated without a parent, so the layout's root params are not applied; the toast view
        // stands alone.
        View customToastView = LayoutInflater.from(DeviceUtils.getContext()).inflate(LayoutIds.toastLayout, null);

        View root = customToastView.findViewById(ViewIds.toastRoot);
        // Night mode picks the dark background, black title and the dark secondary color for the
        // body; day mode uses the light set and a white title.
        root.setBackgroundResource(settings.isNightMode()? DrawableRes.toastBgDark : DrawableRes.toastBgLight);
        
        TextView titleTextView = customToastView.findViewById(ViewIds.titleView);
        TextView bodyTextView = customToastView.findViewById(ViewIds.messageView);

        titleTextView.setTextColor(settings.isNightMode()? Color.BLACK : Color.WHITE);
        bodyTextView.setTextColor(
        		settings.isNightMode() ? 
        				ContextCompat.getColor(DeviceUtils.getContext(), ColorIds.colorSecondaryDark) : 
        					ContextCompat.getColor(DeviceUtils.getContext(), ColorIds.colorSecondaryLight));

        // Sizes are in dip, so title 12 and body 10 scale with screen density.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);


        titleTextView.setText(title);
        bodyTextView.setText(body);

        toast.setView(customToastView);
        toast.show();
    }
    
    
    
    /**
     * Loads a font from the asset path and writes it into the named static field of Typeface by
     * reflection, replacing that field's value for the whole process.
     */
    @SuppressWarnings("All")
    public void setTypefaceField(String fieldName, String path) {
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), path);
            final Field sDefaultField = Typeface.class.getDeclaredField(fieldName);
            sDefaultField.setAccessible(true);
            // The null target means only a static field works; a missing or non-static field
            // throws, and the catch shows the exception message in a short toast.
            sDefaultField.set(null, typeface);
        } catch (final Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    
    
}
