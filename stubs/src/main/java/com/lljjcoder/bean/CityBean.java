// Stand-in for the city picker library's CityBean (library not served): a picked city by name.
package com.lljjcoder.bean;

public class CityBean {

    private String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
