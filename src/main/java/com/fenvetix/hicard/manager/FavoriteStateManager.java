/*
 * Keeps favorite state in step across screens through broadcasts. sendFavBroadcast sends an intent
 * whose action encodes shop or goods and favorite or unfavorite. The intent carries the item id
 * and a list of screen class simple names. Each instance registers itself in its constructor for
 * the two actions of its style. onReceive acts only when the receiving context's class simple name
 * is in that list, and then calls favorited or unFavorited. The registration lasts until
 * unregisterReceiver is called.
 */
package com.fenvetix.hicard.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * 
 * 收藏状态的管理类
 * 
 */
public class FavoriteStateManager extends BroadcastReceiver {

	private static String SHOP_FAV_ACTION = "com.fenvetix.hicard.action.favoriteshop";
	private static String SHOP_UNFAV_ACTION = "com.fenvetix.hicard.action.unfavoriteshop";
	private static String GOODS_FAV_ACTION = "com.fenvetix.hicard.action.favoritegoods";
	private static String GOODS_UNFAV_ACTION = "com.fenvetix.hicard.action.unfavoritegoods";

	private static String ID = "id";
	private static String ACTION_LIST = "action_list";

	private Context mContext;
	private FavoriteStateCallback mCallback;
	private FavoriteStyle mStyle;

	public FavoriteStateManager(final Context mContext, FavoriteStyle style,
			FavoriteStateCallback favoriteStateCallback) {
		this.mContext = mContext;
		this.mStyle = style;
		this.mCallback = favoriteStateCallback;

		IntentFilter intentFilter = new IntentFilter();
		switch (style) {
		case Shop:
			intentFilter.addAction(SHOP_FAV_ACTION);
			intentFilter.addAction(SHOP_UNFAV_ACTION);
			break;

		case Goods:
			intentFilter.addAction(GOODS_FAV_ACTION);
			intentFilter.addAction(GOODS_UNFAV_ACTION);
			break;

		default:
			break;
		}
		// The receiver is registered on the given context, and unregisterReceiver uses the same
		// stored context to remove it.
		mContext.registerReceiver(this, intentFilter);
	}

	public void unregisterReceiver() {
		mContext.unregisterReceiver(this);
	}

	/**
	 * 发送收藏或取消收藏的广播
	 * @param mContext
	 * @param style
	 * @param isFav 收藏或取消收藏
	 * @param id
	 */
	public static void sendFavBroadcast(Context mContext, FavoriteStyle style,
			boolean isFav, String id) {
		Intent intent = new Intent();
		intent.putExtra(ID, id);
		switch (style) {
		case Shop:
			if (isFav) {
				intent.setAction(SHOP_FAV_ACTION);
			} else {
				intent.setAction(SHOP_UNFAV_ACTION);
			}

			// These names are compared with the simple class name of the receiving context in
			// onReceive, so only instances created with one of these screens react.
			ArrayList<String> shop_list = new ArrayList<String>();
			shop_list.add("MerchantListActivity");
			shop_list.add("ShopDetailActivity");
			shop_list.add("MerchantSearchListActivity");
			shop_list.add("FavoriteActivity");

			intent.putStringArrayListExtra(ACTION_LIST, shop_list);
			break;

		case Goods:
			if (isFav) {
				intent.setAction(GOODS_FAV_ACTION);
			} else {
				intent.setAction(GOODS_UNFAV_ACTION);
			}

			ArrayList<String> goods_list = new ArrayList<String>();
			goods_list.add("GoodsDetailActivity");

			intent.putStringArrayListExtra(ACTION_LIST, goods_list);
			break;

		default:
			break;
		}

		mContext.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents built by sendFavBroadcast for either style carry this list.
		ArrayList<String> list = intent.getStringArrayListExtra(ACTION_LIST);
		// The loop keeps going after a match, so a name listed twice would fire the callback
		// twice.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(context.getClass().getSimpleName())) {
				// tempStyle becomes the favorite action for this instance's style, and any other
				// action is treated as unfavorite. For example, a Goods instance that receives
				// GOODS_UNFAV_ACTION fails the equals test and calls unFavorited(id).
				String tempStyle = SHOP_FAV_ACTION;

				switch (mStyle) {
				case Shop:
					tempStyle = SHOP_FAV_ACTION;
					break;

				case Goods:
					tempStyle = GOODS_FAV_ACTION;
					break;

				default:
					break;
				}

				if (intent.getAction().equals(tempStyle)) {
					// An intent without an id calls neither callback method.
					if (intent.getStringExtra(ID) != null) {
						mCallback.favorited(intent.getStringExtra(ID));
					}
				} else {
					if (intent.getStringExtra(ID) != null) {
						mCallback.unFavorited(intent.getStringExtra(ID));
					}
				}
			}
		}

	}

	public static enum FavoriteStyle {
		Shop, Goods
	}

	public static interface FavoriteStateCallback {
		/** 已收藏 */
		void favorited(String id);

		/** 未收藏 */
		void unFavorited(String id);
	}

}
