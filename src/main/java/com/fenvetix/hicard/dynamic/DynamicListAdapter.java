/*
 * Binds a list of dynamic posts to rows and lets a logged-in user praise, comment on and share
 * each post. getView fills a recycled row from a DynamsItem and attaches click listeners that
 * capture the row's position; praise and comment requests run through BaseHttpTask and come back
 * to AddPraise or AddComments. Those callbacks edit the same item in mList locally and call
 * notifyDataSetChanged, so the row is drawn again without reloading. The comment box lives outside
 * the list and is shared by all rows through mComment_edit_layout and comment_edit; a comment
 * click must happen before a send, because it is what wires up that box.
 */
package com.fenvetix.hicard.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontBaseAdapter;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.dynamic.bean.CommentItem;
import com.fenvetix.hicard.dynamic.bean.DynamsResponse;
import com.fenvetix.hicard.dynamic.bean.PraiseItem;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Row adapter whose list, comment panel and share controller are supplied and owned by the calling
 * activity.
 */
public class DynamicListAdapter extends FontBaseAdapter {
    private static final String TAG = "DynamicListAdapter";
    /**
     * Kept as DynamicTabActivity rather than Context because it is passed to the share
     * controller's openShare and used to start the login screen.
     */
    private DynamicTabActivity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Same list instance the caller passed in, so appends and local edits here change the caller's
     * data too.
     */
    List<DynamsResponse.DynamsItem> mList;
    
    LinearLayout mComment_edit_layout;
    /**
     * Set only after a comment button is clicked; until then it is null, which is why the other
     * listeners check it before clearing focus.
     */
    public EditText comment_edit;
    /**
     * Reassigned for every bound row that has praises, so it ends up holding the count view of the
     * last row drawn.
     */
    private TextView zan_count;
    private InputMethodManager imm ;
    private UMSocialService mController;
    /**
     * Read once at construction; the praise and comment listeners fetch the user afresh instead,
     * so they see a login that happened later.
     */
    private UserBean user ;
    /**
     * Overwritten with the post's share link each time shareContent runs.
     */
    private String url = "http://203.0.113.10:81/heika.html" ;
    public DynamicListAdapter(DynamicTabActivity context, List<DynamsResponse.DynamsItem> list,LinearLayout comment_edit_layout,UMSocialService controller) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
        mComment_edit_layout = comment_edit_layout;
        mController = controller;
        user = UserManager.getInstance(mContext).getUser();
    }

    /**
     * Appends the next page to the shared list; the caller has to call notifyDataSetChanged for
     * the rows to appear.
     */
    public void addDynamicItemData(List<DynamsResponse.DynamsItem> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list index serves as the id, so ids change if items are ever inserted ahead of
        // others.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent) {
        ViewHolder holder ;
        
        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.dynamic_item, null);
            holder = new ViewHolder();
            // The lookups below follow setConvertView, since the inherited findViewById is given
            // no view of its own.
            setConvertView(convertView);
            holder.avatar = (ImageView) findViewById(R.id.avatar);
            holder.picture = (ImageView) findViewById(R.id.picture);
            holder.user_name = (TextView) findViewById(R.id.user_name);
            holder.create_time = (TextView) findViewById(R.id.create_time);
            holder.location = (TextView) findViewById(R.id.location);
            holder.dynamic_content = (TextView) findViewById(R.id.dynamic_content);
            holder.praise_btn = (Button) findViewById(R.id.praise_btn);
            holder.comment_btn = (Button) findViewById(R.id.comment_btn);
            holder.share_btn = (Button) findViewById(R.id.share_btn);
            holder.comments_layout = (LinearLayout) findViewById(R.id.comments_layout);
            holder.zan_layout = (LinearLayout) findViewById(R.id.zan_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar is drawn oval with a small placeholder, and the post picture uses a large
        // placeholder while loading.
        ImageManager.getInstance(mContext).displayImage(holder.avatar, mList.get(position).getIcon(), R.drawable.default_picture_small,ImageManager.ImageStyle.Oval);
        ImageManager.getInstance(mContext).displayImage(holder.picture, mList.get(position).getPicture(), R.drawable.default_picture_big);
        
        // Location and content are hidden when empty so that a recycled row does not keep showing
        // the previous post's text.
        if(Util.isEmptyOrNull(mList.get(position).getLocation())){
            holder.location.setVisibility(View.GONE);
        }else{
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(mList.get(position).getLocation());
        }
        
        holder.user_name.setText(mList.get(position).getName());
        
        if(Util.isEmptyOrNull(mList.get(position).getContent())){
            holder.dynamic_content.setVisibility(View.GONE);
        }else{
            holder.dynamic_content.setVisibility(View.VISIBLE);
            holder.dynamic_content.setText(mList.get(position).getContent());
        }
        
        // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" string, so
        // create_time must be at least that long or substring throws.
        holder.create_time.setText(mList.get(position).getCreate_time().substring(0, 10));
        
        if(user != null && user.isLogined()){
            holder.share_btn.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons in the row
            // do not shift.
            holder.share_btn.setVisibility(View.INVISIBLE);
        }
        
        holder.share_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    
                // Clearing focus hides the comment panel and keyboard through the focus listener
                // set up in the comment click.
                if (comment_edit != null && comment_edit.hasFocus()) {
                    comment_edit.clearFocus();
                }
				if(user != null && user.isLogined()){
					SmsHandler smsHandler = new SmsHandler();
					smsHandler.addToSocialSDK();
					
					// Removes those platforms from the shared controller's config before the share
					// panel opens.
					mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
					shareContent(position);
					mController.openShare(mContext, false);
					
				}else{
					
					toLoginPage();
				}
			}

            // Builds every share payload from the post at this position: the title is a fixed
            // prefix plus the location, and the content falls back to the title when empty. The
            // link is the converted share URL with the user's invite code appended as vcode; it
            // needs a logged-in user, which the caller has checked.
            private void shareContent(final int position) {
                String title = "黑卡-"+mList.get(position).getLocation();
				String content = mList.get(position).getContent();
				if(TextUtils.isEmpty(content)){
					content = title;
				}
				
				url = Util.conversionUrl(mList.get(position).getShareUrl())+"vcode="+user.getYq_code();
				
				// When there is no separate content, repeating it would double the title, so the
				// plain text becomes "title url" rather than "title-content url".
				if(title.equals(content)){
					mController.setShareContent(title+" "+url);
				}else{
					mController.setShareContent(title+"-"+content+" "+url);
				}
				
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(content);
				weixinContent.setTitle(title+"-动态");
				weixinContent.setTargetUrl(url+"&t="+title+"-动态");
				// The share image comes from the image loader's cache for the post picture, not
				// from a fresh download.
				weixinContent.setShareImage(new UMImage(mContext,ImageManager.getInstance(mContext).getCacheImage(mList.get(position).getPicture())));
				mController.setShareMedia(weixinContent);

				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(content);
				if(title.equals(content)){
					circleMedia.setTitle(title);
				}else{
					circleMedia.setTitle(title+"-"+content);
				}
				circleMedia.setShareImage(new UMImage(mContext,ImageManager.getInstance(mContext).getCacheImage(mList.get(position).getPicture())));
				// The target link carries the same title text as the moments card in a t
				// parameter, after the vcode query.
				circleMedia.setTargetUrl(url+"&t="+title+"-"+content);
				mController.setShareMedia(circleMedia);
                
            }
		});
        
        holder.praise_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comment_edit != null && comment_edit.hasFocus()) {
                    comment_edit.clearFocus();
                }
             // 去后台添加赞
                UserBean user = UserManager.getInstance(mContext).getUser();
                
                // The user is read fresh here, so a login completed after the adapter was built is
                // picked up.
                if(user == null || !user.isLogined()){
                    toLoginPage();
                }else{
                    ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                    requestParams.add(new BasicNameValuePair("user_id",UserManager.getInstance(mContext).getUser().getId()+""));
                    requestParams.add(new BasicNameValuePair("id",mList.get(position).getId()+""));
                    // AddPraise keeps this position so the result updates the same item.
                    BaseHttpTask addPraiseHttpTask = new BaseHttpTask(mContext, HttpAPI.getAddPraiseUrl(), requestParams, new AddPraise(position));
                    addPraiseHttpTask.execute();
                }
            }
        });
        
        holder.comment_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = UserManager.getInstance(mContext).getUser();
                
                if(user == null || !user.isLogined()){
                    toLoginPage();
                }else{
                    // The shared panel is expected to hold the EditText as child 0 and the send
                    // Button as child 1.
                    mComment_edit_layout.setVisibility(View.VISIBLE);
                    comment_edit = (EditText) mComment_edit_layout.getChildAt(0);
                    Button send_msg = (Button) mComment_edit_layout.getChildAt(1);
                    // These listeners are replaced on every comment click, so the send button
                    // always acts for the row whose comment button was pressed last.
                    comment_edit.setOnKeyListener(new OnKeyListener() {
                        
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Returning false lets the back key carry on with its normal handling
                            // after focus is dropped.
                            if(keyCode == KeyEvent.KEYCODE_BACK){
                                comment_edit.clearFocus();
                            }
                            return false;
                        }
                    });
                    
                    // Focus drives the panel: gaining focus forces the keyboard up, and losing it
                    // hides both the panel and the keyboard.
                    comment_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                        
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if(hasFocus){
                                imm.showSoftInput(comment_edit, InputMethodManager.SHOW_FORCED);
                            }else{
                                mComment_edit_layout.setVisibility(View.GONE);
                                imm.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0);
                            }
                        }
                    });
                    
                    // Requesting focus triggers the listener above, which opens the keyboard.
                    comment_edit.requestFocus();
                    
                    send_msg.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Text that is empty after trimming is not sent; a toast asks for
                            // input instead.
                            if(!Util.isEmptyOrNull(comment_edit.getText().toString().trim())){
                                // Focus is cleared before sending, which hides the panel, but the
                                // text stays in the box; AddComments reads it again on success and
                                // empties it.
                                if (comment_edit != null && comment_edit.hasFocus()) {
                                    comment_edit.clearFocus();
                                }
                             // 去后台添加评论
                                ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                                requestParams.add(new BasicNameValuePair("user_id",UserManager.getInstance(mContext).getUser().getId()+""));
                                requestParams.add(new BasicNameValuePair("dynam_id",mList.get(position).getId()+""));
                                requestParams.add(new BasicNameValuePair("content",comment_edit.getText().toString().trim()));
                                // The position captured here ties the result to this row's item in
                                // mList.
                                BaseHttpTask addCommentsHttpTask = new BaseHttpTask(mContext, HttpAPI.getAddCommentsUrl(), requestParams, new AddComments(position), false);
                                addCommentsHttpTask.execute();
                            }else{
                                ToastUtil.show(mContext, "您还没有输入内容");
                            }
                            
                        }
                    });
                }
            }
        });
        
        List<PraiseItem> praises = mList.get(position).getPraiseList();
        
        // A null list hides the praise section; an empty list shows the section and count but no
        // avatars.
        if(praises != null){
            holder.zan_layout.setVisibility(View.VISIBLE);
            LinearLayout dynamic_zan_list = (LinearLayout) holder.zan_layout.getChildAt(1);
            LinearLayout dynamic_zan_left = (LinearLayout) holder.zan_layout.getChildAt(0);
            // In zan_layout, child 0 holds the count text at its own index 1, and child 1 is the
            // row of avatars.
            zan_count = (TextView) dynamic_zan_left.getChildAt(1);
            zan_count.setText(mList.get(position).getPraiseCount());
            // Recycled rows still hold the previous post's avatars, so they are cleared before
            // adding new ones.
            dynamic_zan_list.removeAllViews();
            
            for(int i = 0 ; i<praises.size();i++){
                ImageView imageView = new ImageView(mContext);
                // Each praiser avatar is a 30dp square with 5dp on every side, converted to pixels
                // for the screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30));
                
                int margin = DensityUtil.dip2px(mContext, 5);
                lp.setMargins(margin, margin, margin, margin); 
                
                imageView.setLayoutParams(lp);
                ImageManager.getInstance(mContext).displayImage(imageView, praises.get(i).getIcon(), R.drawable.default_picture_small,ImageManager.ImageStyle.Oval);
                dynamic_zan_list.addView(imageView,lp);
            }
        }else{
            holder.zan_layout.setVisibility(View.GONE);
        }
        
        List<CommentItem> comments = mList.get(position).getCommentsList();
        
        if(comments != null){
            holder.comments_layout.setVisibility(View.VISIBLE);
            // Same layout as the praise section: child 0 holds the count text, child 1 holds the
            // comment entries.
            LinearLayout dynamic_comments_list = (LinearLayout) holder.comments_layout.getChildAt(1);
            LinearLayout dynamic_comments_left = (LinearLayout) holder.comments_layout.getChildAt(0);
            TextView comment_count = (TextView) dynamic_comments_left.getChildAt(1);
            comment_count.setText(mList.get(position).getCommentsCount());
            
            // One wrap-content params object is shared by the list container and every comment
            // entry added below.
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dynamic_comments_list.setLayoutParams(lp);
            dynamic_comments_list.removeAllViews();
            
            for(int i = 0; i<comments.size();i++){
                View view = View.inflate(mContext, R.layout.dynamic_comments_item, null);
                TextView comment_content = (TextView) view.findViewById(R.id.comment_content);
                TextView nickname = (TextView) view.findViewById(R.id.nickname);
                
                // Each comment shows at most three lines and ends with an ellipsis when longer.
                comment_content.setMaxLines(3);
                comment_content.setEllipsize(TruncateAt.END);
                
                comment_content.setText(comments.get(i).getContent());
                nickname.setText(comments.get(i).getName()+":");
                dynamic_comments_list.addView(view,lp);
                
            }
        }else{
            holder.comments_layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Handles the praise response for one list position captured when the request was made.
     */
    private class AddPraise implements HandleRequestInterface {
        private int mPosition;
        public AddPraise(int position) {
            mPosition = position;
        }
        @Override
        public void handleRequestResult(String result) {
            BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
            
            // Any missing or unsuccessful response is treated as an already-praised case and only
            // shows a toast.
            if (response != null && response.isSuccess()) {
                ToastUtil.show(mContext, "赞！");
                
                List<PraiseItem> praises = mList.get(mPosition).getPraiseList();
                
                // With no list yet, a new one is attached to the item before the current user's
                // avatar is put at its head.
                if(praises == null){
                    List<PraiseItem> newPraises = new ArrayList<PraiseItem>();
                    mList.get(mPosition).setPraiseList(newPraises);
                    newPraises.add(0,new PraiseItem(UserManager.getInstance(mContext).getUser().getAvatar()));
                }else{
                    praises.add(0,new PraiseItem(UserManager.getInstance(mContext).getUser().getAvatar()));
                    // Keeps the seven newest praisers; for example, with eight entries after the
                    // insert, index 7 is removed and seven remain.
                    if(praises.size()>7){
                        for(int i = praises.size() - 1 ; i>=7;i--){
                            praises.remove(i);
                        }
                    }
                }
                
                // The count is held as a string, so it is parsed, incremented and stored back, for
                // example "12" becomes "13"; a non-numeric value would throw.
                mList.get(mPosition).setPraiseCount((Integer.parseInt(mList.get(mPosition).getPraiseCount())+1)+"");
                
                notifyDataSetChanged();
            }else{
                ToastUtil.show(mContext, "您已经赞过了！");
            }
        }

        @Override
        public void handleNetworkUnavailable() {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_unavailable),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * The stored user is deleted and the login screen opened, so the user must sign in again.
         */
        @Override
        public void refreshFailed() {
            UserManager.getInstance(mContext).deleteUserInfo();

            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Handles the comment response for the list position captured when the send was pressed.
     */
    private class AddComments implements HandleRequestInterface {
        private int mPosition;
        
        public AddComments(int position) {
            mPosition = position;
        }

        @Override
        public void handleRequestResult(String result) {
            BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
            
            // An unsuccessful response changes nothing and leaves the typed text in the box.
            if (response != null && response.isSuccess()) {
                List<CommentItem> comments = mList.get(mPosition).getCommentsList();
                
                // The local timestamp keeps a trailing space in its pattern; java.sql.Date extends
                // java.util.Date, so the formatter accepts it.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String str = formatter.format(curDate);
                
                if(comments == null){
                    List<CommentItem> newComments = new ArrayList<CommentItem>();
                    mList.get(mPosition).setCommentsList(newComments);
                    // The new comment uses the current user's avatar and name and the still-unsent
                    // box text, put first so it shows at the top.
                    newComments.add(0,new CommentItem(UserManager.getInstance(mContext).getUser().getAvatar(),UserManager.getInstance(mContext).getUser().getName(),comment_edit.getText().toString(),str));
 
                }else{
                    comments.add(0,new CommentItem(UserManager.getInstance(mContext).getUser().getAvatar(),UserManager.getInstance(mContext).getUser().getName(),comment_edit.getText().toString(),str));
                    // Only the three newest comments are kept locally; a fourth entry at index 3
                    // is removed after the insert.
                    if(comments.size()>3){
                        for(int i=comments.size()-1;i>=3;i--){
                            comments.remove(i);
                        }
                    }
                }
                
                // As with praises, the string count is parsed and incremented, for example "4"
                // becomes "5".
                mList.get(mPosition).setCommentsCount((Integer.parseInt(mList.get(mPosition).getCommentsCount())+1)+"");
                notifyDataSetChanged();
                // The box is emptied only after a successful post, so a failed attempt can be
                // retried with the same text.
                comment_edit.setText("");
            }
        }

        @Override
        public void handleNetworkUnavailable() {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_unavailable),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void refreshFailed() {
            UserManager.getInstance(mContext).deleteUserInfo();

            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shared by all three buttons when no user is logged in: shows a toast and opens the login
     * screen.
     */
    private void toLoginPage() {
        ToastUtil.show(mContext, "您还没有登录哦");
        Intent intent = new Intent(mContext,LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views in the row tag so recycled rows skip the lookups.
     */
    private class ViewHolder{
        ImageView avatar,picture;
        TextView user_name,create_time,location,dynamic_content;
        Button comment_btn,praise_btn,share_btn;
        LinearLayout comments_layout,zan_layout;
    }
}
