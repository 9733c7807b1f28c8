/*
 * Polls only whether the active network is connected or connecting, every 5000 ms until cancelled,
 * publishing each change.
 */
package pl.za.sennajavie;

import android.content.Context;
import android.os.AsyncTask;

public abstract class WWWInternetCheckerTask extends AsyncTask<Object, Boolean, Boolean> {
	protected final Context context;
	private final ConnectionTypeChecker ctc;

	public WWWInternetCheckerTask(Context ctx) {
		context = ctx;
		ctc = new ConnectionTypeChecker(context);
	}

	@Override
	final protected Boolean doInBackground(Object... data) {
		Boolean temp = false, old = ctc.checkSingleImpulse();		
		while (!isCancelled()) {
			temp = ctc.checkSingleImpulse();
			if (old!=temp) {
				old=temp;
				publishProgress(temp);
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return temp;
	}

}
