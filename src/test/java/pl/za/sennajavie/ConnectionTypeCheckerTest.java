/*
 * Tests ConnectionTypeChecker against Robolectric's shadow ConnectivityManager and
 * TelephonyManager. Each test sets a fake default network, radio type or data switch through the
 * helpers and then calls a check method. The matching is*Available getter is expected to reflect
 * the most recent check. The static network helper is also used by CheckerTasksTest to drive the
 * background tasks.
 */
package pl.za.sennajavie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTypeCheckerTest {
	private Context context;
	private ConnectionTypeChecker ctc;
	private TelephonyManager tm;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ctc = new ConnectionTypeChecker(context);
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** Sets the default network: type and state, or no network for a null state. */
	static void network(Context context, int type, NetworkInfo.State state) {
		// The arguments give an IDLE detailed state, the requested type, subtype 0, an available
		// network and the requested state. A null state sets no active network, which is how tests
		// model being offline.
		NetworkInfo info = state == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.IDLE, type, 0, true, state);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	private void mobileData(boolean enabled) {
		ShadowTelephonyManager shadow = shadowOf(tm);
		// The data-enabled lookup goes through the manager registered for the default data
		// subscription. Without this registration, checkMobileNetworkData returns false even when
		// data is enabled, as the first assertion in checkMobileNetworkDataFollowsTheSwitch shows.
		shadow.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
		shadow.setDataEnabled(enabled);
	}

	@Test
	public void checkWifiIsTrueOnlyForWifiDefaultNetwork() {
		network(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertTrue(ctc.checkWifi());
		assertTrue(ctc.isWifiAvailable());
		network(context, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		assertFalse(ctc.checkWifi());
		network(context, 0, null);
		assertFalse(ctc.checkWifi());
		assertFalse(ctc.isWifiAvailable());
	}

	@Test
	public void checkSingleImpulseCountsConnecting() {
		network(context, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
		assertTrue(ctc.checkSingleImpulse());
		assertTrue(ctc.isConnectionAvailable());
		network(context, 0, null);
		assertFalse(ctc.checkSingleImpulse());
		assertFalse(ctc.isConnectionAvailable());
	}

	@Test
	public void checkNetworkKnowsOnlyListedTypes() {
		// LTE is one of the listed radio types, while UNKNOWN is not.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue(ctc.checkNetwork());
		assertTrue(ctc.isNetworkAvailable());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		assertFalse(ctc.checkNetwork());
		assertFalse(ctc.isNetworkAvailable());
	}

	@Test
	public void generationChecksMatchOnlyTheirOwnAndClearFlags() {
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
		assertTrue(ctc.checkNetwork());
		assertTrue(ctc.check3GNetwork());
		assertTrue(ctc.isNetwork3GAvailable());
		assertFalse(ctc.isNetworkAvailable());
		assertFalse(ctc.check4GNetwork());
		assertFalse(ctc.isNetwork3GAvailable());
		assertFalse(ctc.check2GNetwork());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertTrue(ctc.check2GNetwork());
		assertTrue(ctc.isNetwork2GAvailable());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue(ctc.check4GNetwork());
		assertTrue(ctc.isNetwork4GAvailable());
	}

	@Test
	public void checkMobileNetworkDataFollowsTheSwitch() {
		shadowOf(tm).setDataEnabled(true);
		assertFalse("hidden call fails without a subscription", ctc.checkMobileNetworkData());
		mobileData(true);
		assertTrue(ctc.checkMobileNetworkData());
		mobileData(false);
		assertFalse(ctc.checkMobileNetworkData());
	}

	@Test
	public void freeInternetCheckFollowsWifiLinkOrRadioAndData() {
		network(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertTrue(ctc.freeInternetCheck());
		network(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		assertFalse(ctc.freeInternetCheck());
		network(context, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		mobileData(true);
		assertTrue(ctc.freeInternetCheck());
		mobileData(false);
		assertFalse(ctc.freeInternetCheck());
		mobileData(true);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		assertFalse(ctc.freeInternetCheck());
	}
}
