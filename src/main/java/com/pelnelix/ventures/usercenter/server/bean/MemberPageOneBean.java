package com.pelnelix.ventures.usercenter.server.bean;

/**
 * Reply of the user-centre page config; data.value is the JSON text of the NewFunctionBean list.
 */
public class MemberPageOneBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
