package com.fenvetix.hicard.dynamic.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

/**
 * One page of a dynamic's comments. total is the number of pages.
 */
public class CommentsResponse extends BaseResponse {
    private int total;
    /**
     * Package-private, unlike total; use getData from outside.
     */
    List<CommentsItem> data;

    public List<CommentsItem> getData() {
        return data;
    }

    /**
     * Compare with the requested page to know whether more pages exist.
     */
    public int getTotal() {
        return total;
    }

    /**
     * A comment: the commenter's name and the text.
     */
    public class CommentsItem {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
