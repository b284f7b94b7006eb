/*
 * Plain bean for one shop: seven String fields and a list of label strings, each with a getter and
 * setter that store and return the value as is, null until set.
 */
package com.talvonex.hry.ui.shop;

import java.util.List;

/**
 * 商家列表条目
 */
public class Shop {
    private String id;
    private String img;
    private String name;
    /**
     * distance is text, not a number, so no unit or rounding is applied here.
     */
    private String distance;
    private String address;
    private String commission;
    private String str;
    private List<String> label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Shop; it is null
     * until setLabel is called.
     */
    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }
}
