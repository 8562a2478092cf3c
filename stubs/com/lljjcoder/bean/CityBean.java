// Stand-in for CityPicker (com.lljjcoder), not the real library: written from its callers.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
