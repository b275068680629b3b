package com.fenvetix.hicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 23: the older tab host. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void explore() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("currentIndex", 1);
		MainActivity main = launch(i);
		System.out.println("tab=" + main.getTabHost().getCurrentTab() + " act=" + main.getCurrentActivity());
		waitFor("x", () -> false);
	}
}
