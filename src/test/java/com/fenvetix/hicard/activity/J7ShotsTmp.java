package com.fenvetix.hicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J7ShotsTmp extends AppTestCase {
	static void shot(Activity a, String name) throws Exception {
		long t = System.currentTimeMillis();
		waitFor("pics", () -> System.currentTimeMillis() - t > 2500);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/j7shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		ShopDetailActivity shop = ShopDetailActivityTest.openBannerShop();
		shot(shop, "shop");
		((android.widget.ScrollView) shop.findViewById(R.id.sv)).scrollTo(0, 900);
		shot(shop, "shop2");
		((android.widget.ScrollView) shop.findViewById(R.id.sv)).scrollTo(0, 2000);
		shot(shop, "shop3");
		shop.findViewById(R.id.goods_layout).performClick();
		AllGoodsActivity all = launch(waitForStarted(shop, AllGoodsActivity.class));
		shot(all, "allgoods");
		GoodsDetailActivity g = launch(new Intent(ShopDetailActivityTest.app(), GoodsDetailActivity.class).putExtra("goods_id", "1001").putExtra("shop_id", "101"));
		shot(g, "goods");
		((android.widget.ScrollView) g.findViewById(R.id.sv)).scrollTo(0, 2000);
		shot(g, "goods2");
		shop.findViewById(R.id.technician_layout).performClick();
		AllTechnicianActivity at = launch(waitForStarted(shop, AllTechnicianActivity.class));
		shot(at, "alltech");
		TechnicianDetailActivity t = launch(new Intent(ShopDetailActivityTest.app(), TechnicianDetailActivity.class).putExtra("id", "501"));
		shot(t, "tech");
		shop.findViewById(R.id.more_shop_comment_layout).performClick();
		AllCommentActivity ac = launch(waitForStarted(shop, AllCommentActivity.class));
		shot(ac, "allcomments");
		shop.findViewById(R.id.shop_detail_location_layout).performClick();
		MapActivity m = launch(waitForStarted(shop, MapActivity.class));
		shot(m, "map");
		ShopDetailActivityTest.logIn("13800000001");
		CommentActivity c = launch(new Intent(ShopDetailActivityTest.app(), CommentActivity.class).putExtra("shop_id", "101").putExtra("order_id", "9002"));
		shot(c, "comment");
	}
}
