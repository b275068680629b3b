package com.fenvetix.hicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvetix.hicard.AppTestCase;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shops a goods item applies to, opened from the goods detail. */
@Config(qualifiers = "w360dp-h640dp")
public class MerchantSimpleListActivityTest extends AppTestCase {

	@Test
	public void aGoodsItemListsTheShopsOfItsBrandInTheCity() throws Exception {
		// the city the start saved, and the goods detail of 补水护理 (悦颜美容) as the 国贸店's goods open it
		PreferenceUtil.saveStringData(RuntimeEnvironment.getApplication(), "city_id", "1");
		GoodsDetailActivity goods = launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
				.putExtra(GoodsDetailActivity.GOODS_ID, "2001").putExtra(GoodsDetailActivity.SHOP_ID, "103")
				.putExtra("name", "补水护理"));
		// Waiting for the goods request as well as the layout, so the tap acts on loaded data.
		waitFor("the goods", () -> server.lastRequest("goodsShow") != null && goods.findViewById(R.id.shop_goto_more_layout).isShown());
		goods.findViewById(R.id.shop_goto_more_layout).performClick();
		MerchantSimpleListActivity list = launch(waitForStarted(goods, MerchantSimpleListActivity.class));
		waitFor("the shops", () -> MerchantListActivityTest.rows(list) > 0);
		// Exactly one row: the brand has one shop in this city.
		assertEquals(1, MerchantListActivityTest.rows(list));
		assertTrue(screenText(list).contains("商户列表\n悦颜美容(国贸店)\n"));
	}
}
