/*
 * Runs the two background checker tasks on the thread pool under Robolectric and records every
 * value they send to onProgressUpdate in published. Each test first sets a starting network, then
 * assertPublishesOneChange confirms that the starting state is not published, switches to
 * connected Wi-Fi and expects exactly one true. Last, it confirms that cancelling stops the task.
 * published is a copy-on-write list because callbacks add to it on the main looper while the test
 * thread reads it.
 */
package pl.za.sennajavie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.za.sennajavie.ConnectionTypeCheckerTest.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckerTasksTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Filled only by the overridden onProgressUpdate, one entry per published value.
	 */
	private final List<Boolean> published = new CopyOnWriteArrayList<>();

	/** Idles the main looper until the condition holds or the deadline passes. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void assertPublishesOneChange(AsyncTask<?, Boolean, Boolean> task) throws Exception {
		// Gives the task time to poll the starting network at least once, so a wrongly published
		// initial value would already be in the list.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("starting state is not published", published.isEmpty());
		network(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		await(() -> !published.isEmpty());
		assertEquals(List.of(true), published);
		// cancel returns true only while the task has not completed, which shows it was still
		// polling.
		assertTrue(task.cancel(true));
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	@Test
	public void freeInternetCheckerTaskPublishesChanges() throws Exception {
		network(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		FreeInternetCheckerTask task = new FreeInternetCheckerTask(context) {
			@Override
			protected void onProgressUpdate(Boolean... values) {
				published.add(values[0]);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 100L);
		assertPublishesOneChange(task);
	}

	@Test
	public void wwwInternetCheckerTaskPublishesChanges() throws Exception {
		// No active network as the starting state.
		network(context, 0, null);
		WWWInternetCheckerTask task = new WWWInternetCheckerTask(context) {
			@Override
			protected void onProgressUpdate(Boolean... values) {
				published.add(values[0]);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		assertPublishesOneChange(task);
	}
}
