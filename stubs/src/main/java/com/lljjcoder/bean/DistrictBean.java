// Stand-in for the city picker library's DistrictBean (library not served): a district by name. The
// province/city picker never picks one, so it hands on null in its place.
package com.lljjcoder.bean;

public class DistrictBean {

    private String name;

    public String getName() {
        return name;
    }
}
