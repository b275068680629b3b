/*
 * Models the server's list of hot-comment entries, each with a brand id, a name and a numall
 * value, all kept as strings.
 */
package com.fenvetix.hicard.dynamic.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class HotCommentResponse extends BaseResponse {
    List<HotComment> data;

    public List<HotComment> getData() {
        return data;
    }

    public class HotComment {
        private String brand_id;
        private String name;
        /**
         * Kept as a string, so it must be parsed before any numeric comparison.
         */
        private String numall;

        public String getNumall() {
            return numall;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getName() {
            return name;
        }
    }
}
