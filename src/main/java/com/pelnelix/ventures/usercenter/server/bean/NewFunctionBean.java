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

        public boolean isShow() {
            return show;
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
