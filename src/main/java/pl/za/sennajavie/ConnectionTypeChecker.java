/*
 * Reports whether the device has a usable connection, and which cellular generation the radio
 * reports, by querying the Android ConnectivityManager and TelephonyManager services. Each check
 * method reads a service, stores what it found in a field and returns it. The is-getters only
 * return those stored values, so they reflect the last matching check call, and they read false
 * before one has run. freeInternetCheck ties the checks together: on Wi-Fi it asks whether the
 * active network is connected or connecting. Otherwise it requires a recognised cellular type and
 * the mobile data setting, which is read through reflection.
 */
package pl.za.sennajavie;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ConnectionTypeChecker {
	private final Context context;
	/**
	 * Refreshed by check(); null when the system reports no default network.
	 */
	private NetworkInfo activeNetwork;
	private boolean wifiAvailable;
	private boolean mobileAvailable;
	private boolean mobileDunAvailable;
	private boolean mobileHipriAvailable;
	private boolean mobileMmsAvailable;
	private boolean mobileSuplAvailable;
	private boolean WimaxAvailable;
	private boolean singleImpulseAvailable;
	private boolean network3GAvailable;
	private boolean network2GAvailable;
	private boolean network4GAvailable;
	private boolean serverResponseAvailable;
	/**
	 * Set by checkNetwork and cleared to null by check2GNetwork, check3GNetwork and
	 * check4GNetwork; isNetworkAvailable reads only this field.
	 */
	private NetworkType current;

	private enum NetworkType {
		m2G, m3G, m4G;
	}
	
	/**
	 * True only if the last checkNetwork call recognised the radio type and no later
	 * check2G/3G/4GNetwork call has cleared current.
	 */
	public boolean isNetworkAvailable(){
		if(current!=null) return true;
		else return false;
	}

	public ConnectionTypeChecker(Context context) {
		this.context = context;		
	}
	
	public boolean isServerResponseAvailable(){
		return serverResponseAvailable;
	}
	
	public boolean isNetwork3GAvailable(){
		return network3GAvailable;
	}
	
	public boolean isNetwork2GAvailable(){
		return network2GAvailable;
	}
	
	public boolean isNetwork4GAvailable(){
		return network4GAvailable;
	}
	
	public boolean isWifiAvailable(){
		return wifiAvailable;
	}
	
	public boolean isMobileAvailable(){
		return mobileAvailable;
	}
	
	public boolean isMobileDunAvailable(){
		return mobileDunAvailable;
	}
	
	public boolean isMobileHipriAvailable(){
		return mobileHipriAvailable;
	}
	
	public boolean isMobileMmsAvailable(){
		return mobileMmsAvailable;
	}
	
	public boolean isMobileSuplAvailable(){
		return mobileSuplAvailable;
	}
	
	public boolean isWimaxAvailable(){
		return WimaxAvailable;
	}
	
	public boolean isConnectionAvailable(){
		return singleImpulseAvailable;
	}
	
	/**
	 * Calls getMobileDataEnabled on the runtime class of the ConnectivityManager through
	 * reflection. getDeclaredMethod finds only methods declared on that exact class, not inherited
	 * ones. Any exception (no such method, access refused, a failure inside the call) leaves the
	 * result false.
	 */
	public boolean checkMobileNetworkData(){
	    boolean mobileDataEnabled = false; // Assume disabled
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	        Class<?> cmClass = Class.forName(cm.getClass().getName());
	        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
	        method.setAccessible(true); // Make the method callable
	        // get the setting for "mobile data"
	        mobileDataEnabled = (Boolean)method.invoke(cm);
	    } catch (Exception e) {
	        // Private API not accessible; treat mobile data as disabled
	    }
	    return mobileDataEnabled;
	}
	
	/**
	 * Must run before activeNetwork is read; checkWifi and checkSingleImpulse each call it first,
	 * so they always see a fresh value.
	 */
	private void check() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = cm.getActiveNetworkInfo();
	}
	
	/**
	 * True only when the active network's type is TYPE_WIFI; with no active network the flag is
	 * reset to false.
	 */
	public boolean checkWifi(){
		check();
		if (activeNetwork != null) {
			wifiAvailable = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		}
		else wifiAvailable=false;
		return wifiAvailable;
	}
	
	/**
	 * Counts a network that is still connecting as available, not just one that is fully
	 * connected.
	 */
	public boolean checkSingleImpulse(){
		check();
		if (activeNetwork != null) {
			singleImpulseAvailable = (activeNetwork != null && activeNetwork
					.isConnectedOrConnecting());
		}
		else singleImpulseAvailable=false;
		return singleImpulseAvailable;
	}
	
	/**
	 * Maps the reported radio type to a generation and stores it in current; for example
	 * NETWORK_TYPE_HSPA gives m3G and returns true. Types not listed, including
	 * NETWORK_TYPE_UNKNOWN, set current to null and return false. It does not touch the
	 * network2G/3G/4GAvailable flags.
	 */
	public boolean checkNetwork(){
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);		
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	        case TelephonyManager.NETWORK_TYPE_IDEN:
	        	current = NetworkType.m2G;
	            return true;
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	        case TelephonyManager.NETWORK_TYPE_HSPA:
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        case TelephonyManager.NETWORK_TYPE_EHRPD:
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	        	current = NetworkType.m3G;
	            return true;
	        case TelephonyManager.NETWORK_TYPE_LTE:
	        	current = NetworkType.m4G;
	            return true;
	        default:
	        	current = null;
	            return false;
		}
	}
	
	/**
	 * Example: with Wi-Fi active but not yet connecting, the result is false and no cellular check
	 * runs. With cellular LTE and mobile data switched off, checkNetwork gives true, then the
	 * reflective read turns it to false.
	 */
	public boolean freeInternetCheck(){
		boolean available;
		if (checkWifi()) {
			available = checkSingleImpulse();
		} else{
			available = checkNetwork();
			if(available) available = checkMobileNetworkData();
		}
		return available;
	}
	
	/**
	 * Clears current and all three generation flags before checking, so only this call's result
	 * remains. A later isNetworkAvailable returns false until checkNetwork runs again.
	 */
	public boolean check3GNetwork(){
		current=null;
		network2GAvailable=false;
		network3GAvailable=false;
		network4GAvailable=false;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);		
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	        case TelephonyManager.NETWORK_TYPE_HSPA:
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        case TelephonyManager.NETWORK_TYPE_EHRPD:
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	        	network3GAvailable=true;
	            return true;
	        default:
	            return false;
		}
	}
	
	/**
	 * Same reset as check3GNetwork; only the 2G flag can end up true.
	 */
	public boolean check2GNetwork(){
		current=null;
		network2GAvailable=false;
		network3GAvailable=false;
		network4GAvailable=false;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);		
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	        case TelephonyManager.NETWORK_TYPE_IDEN:
	        	network2GAvailable=true;
	            return true;
	        default:
	            return false;
		}
	}
	
	/**
	 * Only NETWORK_TYPE_LTE counts as 4G here.
	 */
	public boolean check4GNetwork(){
		current=null;
		network2GAvailable=false;
		network3GAvailable=false;
		network4GAvailable=false;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);		
		int networkType = mTelephonyManager.getNetworkType();
		switch (networkType) {
	        case TelephonyManager.NETWORK_TYPE_LTE:
	        	network4GAvailable=true;
	            return true;
	        default:
	            return false;
		}
	}
}
