/*
 * Polls the same availability decision as freeInternetCheck on a background thread until the task
 * is cancelled, publishing each change through publishProgress; subclasses handle the updates.
 */
package pl.za.sennajavie;

import android.content.Context;
import android.os.AsyncTask;

public abstract class FreeInternetCheckerTask extends AsyncTask<Long, Boolean, Boolean> {
	protected final Context context;
	private final ConnectionTypeChecker ctc;

	public FreeInternetCheckerTask(Context ctx) {
		context = ctx;
		ctc = new ConnectionTypeChecker(context);
	}

	@Override
	final protected	Boolean doInBackground(Long... data) {
		Boolean temp = false, old;
		if (ctc.checkWifi()) {
			old = ctc.checkSingleImpulse();
		} else{
			old = ctc.checkNetwork();
			if(old) old = ctc.checkMobileNetworkData();
		}		
		while (!isCancelled()) {
			if (ctc.checkWifi()) {
				temp = ctc.checkSingleImpulse();
			} else{
				temp = ctc.checkNetwork();
				if(temp) temp = ctc.checkMobileNetworkData();
			}
			if (!old.equals(temp)) {
				old=temp;
				publishProgress(temp);
			}
			try {
				Thread.sleep(data[0]);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return temp;
	}

}
