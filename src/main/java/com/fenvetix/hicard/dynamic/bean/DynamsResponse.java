/*
 * Models one page of dynamic posts returned by the server, on top of the shared success fields in
 * BaseResponse. The outer class carries paging values beside the list, and each DynamsItem
 * describes one post with its author, picture size, comment and praise lists and a share URL. The
 * comment and praise counts and lists have setters as well as getters, so callers can update a
 * post in place after a like or a comment.
 */
package com.fenvetix.hicard.dynamic.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class DynamsResponse extends BaseResponse {
    /**
     * Total is numeric, while num and nowp are kept as raw strings; anyone comparing them has to
     * parse them first.
     */
    private int total;
    private String num;
    private String nowp;
    /**
     * Package-private with no setter, so it is filled by deserialization and may be null when the
     * server sends no data.
     */
    List<DynamsItem> data;

    public List<DynamsItem> getData() {
        return data;
    }

    public String getNowp() {
        return nowp;
    }

    public String getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    /**
     * An inner (non-static) class, so each instance belongs to an enclosing DynamsResponse.
     */
    public class DynamsItem {
        private String id;
        private String user_id;
        private String brand_id;
        private String shop_id;
        private String title;
        private String picture;
        /**
         * Picture height and width arrive as ints separately from the picture string, so a caller
         * can size the image before it loads.
         */
        private int picture_h;
        private int picture_w;
        private String location;
        private String content;
        private String create_time;
        private String midify_time;
        private String icon;
        private String name;
        /**
         * The comment count is a string held apart from commentsList, so the two can differ unless
         * both setters are called together.
         */
        private String commentsCount;
        List<CommentItem> commentsList;
        private String praiseCount;
        List<PraiseItem> praiseList;

        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        public int getPicture_w() {
            return picture_w;
        }

        public int getPicture_h() {
            return picture_h;
        }

        /**
         * The four setters below are the only mutable parts of a post; all other fields are
         * read-only after deserialization.
         */
        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setCommentsList(List<CommentItem> commentsList) {
            this.commentsList = commentsList;
        }

        public void setPraiseList(List<PraiseItem> praiseList) {
            this.praiseList = praiseList;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public String getLocation() {
            return location;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMidify_time() {
            return midify_time;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public List<CommentItem> getCommentsList() {
            return commentsList;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public List<PraiseItem> getPraiseList() {
            return praiseList;
        }

        public String getPraiseCount() {
            return praiseCount;
        }
    }
}
