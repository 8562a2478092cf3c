package com.pelnelix.ventures.usercenter.server.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the user-centre page: type is "header", "banner", "grid", "menu",
 * "long_banner" or "short_banner"; a header names its style in style_type ("style1".."style4").
 */
public class NewFunctionBean implements Serializable {
    private String title;
    private String type;
    private String style_type;
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getStyle_type() {
        return style_type;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of a section; show false hides it.
     */
    public static class DataBean implements Serializable {
        private boolean show;
        private String text;
        private String img_src;
        /** 1 = the app page inner_page_id, otherwise the web page jump_url */
        private int jump_type;
        private int inner_page_id;
        private String jump_url;
        /** a switch row (push, Wi-Fi only images, video autoplay) */
        private boolean is_switch;

        public boolean isShow() {
            return show;
        }

        public String getText() {
            return text;
        }

        public String getImg_src() {
            return img_src;
        }

        public int getJump_type() {
            return jump_type;
        }

        public int getInner_page_id() {
            return inner_page_id;
        }

        public String getJump_url() {
            return jump_url;
        }

        public boolean isIs_switch() {
            return is_switch;
        }

        /**
         * One key/value parameter of an entry's target page.
         */
        public static class ParamsBean implements Serializable {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
