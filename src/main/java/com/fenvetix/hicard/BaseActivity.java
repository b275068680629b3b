/*
 * Asks for a second back press before leaving. The first press while the static
 * HiCardApplication.isFristBack flag is true is consumed and shows a toast, and a timer sets the
 * flag back to true 2000 ms later.
 */
package com.fenvetix.hicard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenvetix.hicard.app.HiCardApplication;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FontActivity {
	
	private static final String TAG = "BaseActivity";
	
	private Timer timer = new Timer();
	private TimerTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A second back press within those 2000 ms finds the flag false and falls through to the
		// default back handling.
		if(HiCardApplication.isFristBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			task = new TimerTask() {
				@Override
				public void run() {
					HiCardApplication.isFristBack = true;
				}
			};
			HiCardApplication.isFristBack = false;
			timer.schedule(task, 2000);
			Toast.makeText(this, R.string.backagain, Toast.LENGTH_SHORT).show();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
        return result;
    }
	
}
