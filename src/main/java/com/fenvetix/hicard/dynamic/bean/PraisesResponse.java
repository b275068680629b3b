/*
 * Models one page of praise records from the server: paging fields plus a list of PraisesItem
 * entries. Each entry names who praised (user_id, icon), what was praised (obj_id) and when.
 */
package com.fenvetix.hicard.dynamic.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class PraisesResponse extends BaseResponse {
    /**
     * Only total is numeric; num and nowp stay as strings, as in DynamsResponse.
     */
    private int total;
    private String num;
    private String nowp;
    List<PraisesItem> data;

    public List<PraisesItem> getData() {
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
     * Read-only after deserialization: there are no setters, so values come only from the parsed
     * response.
     */
    public class PraisesItem {
        private String id;
        private String user_id;
        /**
         * Id of the praised object, as a string.
         */
        private String obj_id;
        private String create_time;
        private String icon;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getObj_id() {
            return obj_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIcon() {
            return icon;
        }
    }
}
