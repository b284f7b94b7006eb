/*
 * Stand-in for the city picker library's city (not served by a registry).
 */
package com.desmond.citypicker.bean;

public class BaseCity {

    private String mCityName;
    private String mCodeByAMap;

    public BaseCity(String cityName, String codeByAMap) {
        mCityName = cityName;
        mCodeByAMap = codeByAMap;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getCodeByAMap() {
        return mCodeByAMap;
    }
}
