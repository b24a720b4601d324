package com.yd425.layout.bean;

/**
 * 手机号关联的用户名，isSelect 为 "1" 表示选中
 */
public class UserName {
    private String username;
    /** Read with equals, so never null. */
    private String isSelect = "0";

    public String getUsername() {
        return username;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
