/*
 * Plain bean with one field per account attribute and a getter and setter for each.
 * SDKGamesManager reads the newest stored one for auto-login, and uploadRole takes the user id
 * from the logged-in one.
 */
package com.brisavo.oversea.bean;

/**
 * One account as the server gave it and as it is saved on the device (Gson).
 * userType 0 guest, 1 normal; accountType 0 own account, 3 Facebook, 4 Google.
 * userPassword holds the RSA text of the plain password, never the plain one.
 */
public class UserInfoBean {
    /**
     * Sent as a decimal string under userId when a role is uploaded.
     */
    private int userId;
    private String userName;
    /**
     * startLogin turns it back into the plain password with RSAUtils.rsaDecode and puts that on
     * the auto-login intent.
     */
    private String userPassword;
    private String token;
    private int userType;
    private int accountType;
    private String email;
    private String phoneNumber;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
