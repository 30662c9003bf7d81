/*
 * Wraps a list of UserInfoBean records in one object, storing and returning the same list
 * reference, null until set.
 */
package com.brisavo.oversea.bean;

import java.util.List;

public class UserInfoModel {
    private List<UserInfoBean> userInfoBeans;

    public void setUserInfoBeans(List<UserInfoBean> userInfoBeans) {
        this.userInfoBeans = userInfoBeans;
    }

    public List<UserInfoBean> getUserInfoBeans() {
        return userInfoBeans;
    }
}
