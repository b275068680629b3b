/*
 * Brand search screen: a typed keyword or one of the recent searches is sent with the user id to
 * the brands URL, and the activity itself receives the reply. A successful reply either fills the
 * brand list or shows the no-result panel, and tapping a brand opens its detail screen. Search
 * history is kept in preferences as one comma-separated string, with the newest entry first.
 * Tapping the no-result panel posts the keyword to the crowd-shop URL, and its reply goes to the
 * separate CrowdShop callback. List clicks read positions from the `response` field, so it must
 * always match the adapter in use.
 */
package com.fenvetix.hicard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.discount.BrandDetailActivity;
import com.fenvetix.hicard.discount.BrandListAdapter;
import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 品牌搜索
 */
public class SearchActivity extends FontActivity implements View.OnClickListener,HandleRequestInterface{
	/**
	 * Read from the launching intent and passed on to each BrandListAdapter built from results.
	 */
	private boolean isFromHome;
	private EditText brand_search;
	private ListView search_list;
	private RelativeLayout no_result_layout;
	private LinearLayout search_history;
	private ListView brand_list;
	/**
	 * Last successful brand response; brand_list clicks index into its data.
	 */
	private BrandsResponse response;
	/**
	 * Working slot for Save: holds a matching history entry found after the first position, or
	 * null.
	 */
	private String temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		isFromHome = getIntent().getBooleanExtra("isFromHomeTab", false);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		Button brand_search_btn = (Button) findViewById(R.id.brand_search_btn);
		brand_search_btn.setOnClickListener(this);
		no_result_layout = (RelativeLayout) findViewById(R.id.no_result_layout);
		no_result_layout.setOnClickListener(this);
		brand_list = (ListView) findViewById(R.id.brand_list);
		search_history = (LinearLayout) findViewById(R.id.search_history);
		search_list = (ListView) findViewById(R.id.search_list);
		TextView clean_history = (TextView) findViewById(R.id.clean_history);
		clean_history.setOnClickListener(this); 
		// History is read once here, so the adapter and click listener below keep this snapshot;
		// searches saved later in the session do not appear until the screen is created again.
		final String save_Str = PreferenceUtil.getStringData(this, "history", "");
		if(!"".equals(save_Str)){
			search_history.setVisibility(View.VISIBLE);
			search_list.setAdapter(new BaseAdapter() {
				private TextView textView;

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						textView = new TextView(SearchActivity.this);
					}
					// Saved history ends with a comma, and String.split drops trailing empty
					// strings, so "a,b," yields ["a","b"].
					textView.setText(save_Str.split(",")[position]);
					textView.setTextSize(18);
					textView.setTypeface(HiCardApplication.TEXT_TYPE);
					int padding = DensityUtil.dip2px(SearchActivity.this, 10);
					textView.setPadding(padding, padding, 0, padding);
					textView.setTextColor(Color.BLACK);
					return textView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return save_Str.split(",")[position];
				}

				@Override
				public int getCount() {
					// At most three recent searches are shown; "a,b,c,d," gives 4 entries but a
					// count of 3.
					return save_Str.split(",").length < 3 ? save_Str.split(",").length
							:3;
				}
			});
		}
		// Picking a history entry fills the box and searches directly, without calling Save, so
		// history order is unchanged.
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				brand_search.setText(save_Str.split(",")[position]);
				initData(save_Str.split(",")[position]);
			}
		});
		brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(SearchActivity.this, BrandDetailActivity.class);
				// Position maps straight into response's data, the same list the current adapter
				// was built from.
				intent.putExtra("brand_name", response.getData().get(position).getName());
				intent.putExtra("brand_id", response.getData().get(position).getId());
				startActivity(intent);
			}
		});
		// Assigned after the listeners above are created, which works because they reference
		// brand_search only when the user interacts later.
		brand_search = (EditText) findViewById(R.id.brand_search);
		brand_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the keyboard's search action or a hardware Enter key (key code 66);
				// other actions return false so default handling continues.
				if(actionId==EditorInfo.IME_ACTION_SEARCH||
						(event!=null&&event.getKeyCode()==66)){
					// Blank text is not saved to history, but the search below still runs with an
					// empty key.
					if(!Util.isEmptyOrNull(brand_search.getText().toString().trim())){
						Save();
					}
					initData(brand_search.getText().toString().trim());
					return true;	
				}
					return false;
			}
		});
	}
	/**
	 * Sends user_id and key to the brands URL; the result arrives in handleRequestResult on this
	 * activity.
	 */
	private void initData(String key) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("user_id", UserManager
				.getInstance(getApplicationContext()).getUser().getId()+""));
		requestParams.add(new BasicNameValuePair("key", key));
		BaseHttpTask searchBrandHttpTask = new BaseHttpTask(this,
				HttpAPI.getBrandsUrl(), requestParams, this);
		searchBrandHttpTask.execute();
	}
	/**
	 * Moves the typed text to the front of the stored history. Example with "a,b,c,": text "b"
	 * becomes "b,a,c,"; text "a" is already first and nothing is written; text "d" becomes
	 * "d,a,b,c,".
	 */
	private void Save(){
		temp = null;
		String text = brand_search.getText().toString();
		String save_Str = PreferenceUtil.getStringData(this, "history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> hisList=new ArrayList<String>();
		hisList.addAll(Arrays.asList(hisArrays));
		
		StringBuilder sb=new StringBuilder(save_Str);
	
		for (int i = 0; i < hisList.size(); i++) {
			if(hisList.get(i).equals(text)){
				if(i==0){
					// The entry is already newest, so there is nothing to reorder or store.
					return;
				}else{
					temp = hisList.get(i);
				}
			}
		}
		if(temp!=null){
			hisList.remove(hisList.indexOf(temp));
			hisList.add(0,temp);
			// Rebuilds the whole string from the reordered list, clearing the builder on the first
			// pass and giving each entry a trailing comma.
			for(int j=0;j<hisList.size();j++){
				if(j==0){
					sb.delete(0, sb.length());
				}
				sb.append(hisList.get(j)).append(",");
			}
			PreferenceUtil.saveStringData(this, "history", sb.toString());
		}else{
			// New text is prepended to the existing string; entries are not trimmed here, and the
			// adapter shows only the first three.
			sb.insert(0, text+",");
			PreferenceUtil.saveStringData(this, "history", sb.toString());
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			// Hides the keyboard using the search box's window token, after finish has been
			// requested.
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm1.hideSoftInputFromWindow(brand_search.getWindowToken(), 0);
			break;
		case R.id.brand_search_btn:
			if(!Util.isEmptyOrNull(brand_search.getText().toString().trim())){
				Save();
			}
			initData(brand_search.getText().toString().trim());
			break;
		// Requests a missing brand by posting the typed name to the crowd-shop URL; the reply goes
		// to CrowdShop, not to this activity.
		case R.id.no_result_layout:
			ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("user_id", UserManager
					.getInstance(getApplicationContext()).getUser().getId()+""));
			requestParams.add(new BasicNameValuePair("name", brand_search.getText().toString().trim()));
			BaseHttpTask crowdShopHttpTask = new BaseHttpTask(this,
					HttpAPI.getCrowdShopUrl(), requestParams, new CrowdShop());
			crowdShopHttpTask.execute();
			break;
		case R.id.clean_history:
			// Clears the stored history and hides the panel; the adapter keeps its old snapshot.
			PreferenceUtil.saveStringData(this, "history", "");
			search_history.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void handleRequestResult(String result) {
		// A successful brand search response replaces the stored response that item clicks read
		// from. A failed response leaves the old list, adapter and stored response in place.
		BrandsResponse newResponse = GsonUtil.jsonToBean(result, BrandsResponse.class);
		 if(newResponse!=null&&newResponse.isSuccess()){
			 response = newResponse;
			 // Any successful reply hides the history panel, whether or not brands were found.
			 search_history.setVisibility(View.GONE);
			 if(response.getData()!=null&&response.getData().size()>0){
				 InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				 imm1.hideSoftInputFromWindow(brand_search.getWindowToken(), 0);
				 brand_list.setVisibility(View.VISIBLE);
				 no_result_layout.setVisibility(View.GONE);
				 // A fresh adapter is built for each result, matching the response just stored.
				 brand_list.setAdapter(new BrandListAdapter(this, response.getData(),isFromHome));
			 }else{
				 brand_list.setVisibility(View.GONE);
				 no_result_layout.setVisibility(View.VISIBLE);
			 }
		 	}else{
		 		ToastUtil.show(this, "搜索失败！");
		 	}	
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this,
				getResources().getString(R.string.network_unavailable),
				Toast.LENGTH_SHORT).show();
	}
	@Override
	public void refreshFailed() {
		
	}
	/**
	 * Callbacks for the crowd-shop submission: success shows a toast and an unsuccessful reply is
	 * silent.
	 */
	private class CrowdShop implements HandleRequestInterface{

		@Override
		public void handleRequestResult(String result) {
			BaseResponse baseResponse = GsonUtil.jsonToBean(result, BaseResponse.class);
			if (baseResponse != null && baseResponse.isSuccess()) {
				ToastUtil.show(SearchActivity.this, "提交成功");
			}
		}
		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(SearchActivity.this,
					getResources().getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {
			// Clears the stored user and opens login; this screen is not finished.
			UserManager.getInstance(SearchActivity.this).deleteUserInfo();
			Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		
	}
}
