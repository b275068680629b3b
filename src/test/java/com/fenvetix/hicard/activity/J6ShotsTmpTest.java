package com.fenvetix.hicard.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Temporary (j6): screenshots of the merchant screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J6ShotsTmpTest extends AppTestCase {
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/j6shots/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		MerchantListActivity list = MerchantListActivityTest.openFirstCategory();
		long t = System.currentTimeMillis();
		waitFor("pics", () -> System.currentTimeMillis() - t > 2000);
		shot(list.getWindow().getDecorView(), "list");
		list.findViewById(R.id.merchant_near_layout).performClick();
		PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor("pop", () -> p.getContentView().getWidth() > 0);
		shot(p.getContentView(), "popup");
		p.dismiss();
		list.findViewById(R.id.button_right).performClick();
		MerchantSearchActivity s = launch(waitForStarted(list, MerchantSearchActivity.class));
		waitFor("hot", () -> s.findViewById(R.id.search_hot_layout).getVisibility() == View.VISIBLE);
		shot(s.getWindow().getDecorView(), "search");
	}
}
