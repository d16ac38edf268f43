/*
 * Holds a user profile. Its equals and hashCode use only address, sex and nickName, and these
 * strings start non-null so comparing fresh instances does not fail.
 */
package com.zalmetec.sunny.module.mine.entity;

import java.util.Map;

public class CommonUser {
    public String address = "";
    public String mobile = "";
    public String nickName = "";
    public String sex = "男";
    public String headImage;
    public int province;
    public int city;
    public int area;
    public int powerPackage;
    public int money;
    public Map<?, ?> org;
    public String token;
	public String pwd;
	

    public String status;
    public String regIp;

    public boolean isRealName;      // 是否实名验证  true:是    false:否
    public String decInfo;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommonUser)) {
            return false;
        }
        CommonUser user = (CommonUser) o;
        // Throws NullPointerException if this object's address, sex or nickName has been set to
        // null.
        return (this.address.equals(user.address)
                && this.sex.equals(user.sex)
                && this.nickName.equals(user.nickName));
    }

    @Override
    public int hashCode() {
        // Equal users join to the same string, so their hash codes match, as equals requires.
        return (address + sex + nickName).hashCode();
    }
}
