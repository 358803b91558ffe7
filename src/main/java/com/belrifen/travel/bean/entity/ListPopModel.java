/*
 * Carries the values for one entry of a list popup: a name, a number and a text as Strings, plus
 * an int icon. All are set by the constructor and can be replaced through setters.
 */
package com.belrifen.travel.bean.entity;

/**
 * 列表弹出框 Model类
 */
public class ListPopModel {

    private String itemName ;
    private String itemNo ;
    private int itemIcon ;
    private String itemTv ;

    /**
     * Argument order is name, number, icon, text; the compiler cannot catch swapped String
     * arguments.
     */
    public ListPopModel(String itemName, String itemNo, int itemIcon, String itemTv) {
        this.itemName = itemName;
        this.itemNo = itemNo;
        this.itemIcon = itemIcon;
        this.itemTv = itemTv;
    }

    public int getItemIcon() {
        return itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getItemTv() {
        return itemTv;
    }

    public void setItemIcon(int itemIcon) {
        this.itemIcon = itemIcon;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemTv(String itemTv) {
        this.itemTv = itemTv;
    }
}
