/*
 * Checks a shop's technician list and a technician's detail, including the shop block and only the
 * comments that name that technician. One test reaches them through
 * ShopDetailActivityTest.openBannerShop. The other launches the detail directly with id "501"
 * after blanking shop 101's score in the stub store.
 */
package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;

import org.junit.Test;

/** A shop's technicians and a technician's detail. */
public class TechnicianDetailActivityTest extends AppTestCase {

	@Test
	public void aShopWithoutAScoreShowsNoStars() throws Exception {
		// A blank score must show as zero stars without stopping the screen from loading.
		server.store().byId("shops", "101").addProperty("score", "");
		TechnicianDetailActivity tech = launch(new Intent(app(), TechnicianDetailActivity.class).putExtra("id", "501"));
		waitFor("the technician", () -> tech.findViewById(R.id.sv).isShown());
		assertEquals(0f, ((RatingBar) tech.findViewById(R.id.shopEvaluate)).getRating(), 0f);
	}

	@Test
	public void aShopsTechniciansOpenTheTechniciansDetailWithShopAndComments() throws Exception {
		ShopDetailActivity shop = ShopDetailActivityTest.openBannerShop();
		shop.findViewById(R.id.technician_layout).performClick();
		AllTechnicianActivity all = launch(waitForStarted(shop, AllTechnicianActivity.class));
		GridView grid = (GridView) all.findViewById(R.id.gridView);
		waitFor("the shop's technicians", () -> grid.isShown() && screenText(all).contains("Kevin"));
		String list = screenText(all);
		assertTrue(list, list.contains("全部美发师") && list.contains("Tony") && list.contains("首席设计师"));
		// Amy belongs to shop 102, so the list holds only this shop's technicians.
		assertFalse(list, list.contains("Amy"));
		// Clicks the first grid cell through the AdapterView path, passing its view, position and
		// item id.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		TechnicianDetailActivity tech = launch(waitForStarted(all, TechnicianDetailActivity.class));
		// The detail and its comments load separately, so the test waits for both to be shown.
		waitFor("the technician and the comments", () -> tech.findViewById(R.id.sv).isShown()
				&& tech.findViewById(R.id.comment_external_Layout).isShown());
		String text = screenText(tech);
		assertTrue(text, text.contains("美发师介绍") && text.contains("Tony") && text.contains("首席设计师"));
		assertTrue(text, text.contains("8年") && text.contains("短发设计、烫染") && text.contains("曾获北京发型设计大赛金奖"));
		assertTrue(text, text.contains("丝域造型(三里屯店)") && text.contains("北京市朝阳区三里屯路19号"));
		// comments 1 and 3 name Tony; comment 2 is Kevin's
		assertTrue(text, text.contains("评价(2条)") && text.contains("Tony老师剪得很好") && text.contains("服务热情"));
		// Kevin's comment is filtered out of Tony's detail.
		assertFalse(text, text.contains("烫发效果满意"));
	}
}
