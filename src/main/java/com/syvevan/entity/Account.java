/*
 * Holds a snapshot of the signed-in user's profile together with the tokens and expiry that came
 * with it, as a plain mutable bean. One constructor copies the profile fields out of a User and
 * takes the token values separately. The other sets every field directly, id included. Nothing
 * here checks or links the fields, so callers must keep the token, superuser token and expiry
 * consistent themselves.
 */
package com.syvevan.entity;

public class Account {
    /**
     * Starts at 1 so that an instance made with the no-argument constructor carries the same id as
     * one built from a User.
     */
    private Long id = 1L;
    private String userId;
    private String screenName;
    private String avatar;
    private String phone;
    private Boolean bindPhone;
    private Boolean bindWeixin;
    private Boolean setPwd;
    private String token;
    private String superuserToken;
    /**
     * Primitive, so it reads 0 when never set, unlike the Boolean flags, which read null.
     */
    private long expiresIn;

    public Account() {
    }

    /**
     * Copies the User's profile when one is given. With a null user, the profile fields and the
     * three Boolean flags stay null, while the tokens and expiry are still stored.
     */
    public Account(User user, String token, String superuserToken, long expiresIn) {
        // Repeats the field initializer's value, so this constructor always yields id 1 no matter
        // what the User holds.
        this.id = 1L;
        if (user != null) {
            this.userId = user.getId();
            this.screenName = user.getScreenName();
            this.avatar = user.getAvatar();
            this.phone = user.getPhone();
            this.bindPhone = user.isBindPhone();
            this.bindWeixin = user.isBindWeixin();
            this.setPwd = user.isSetPwd();
        }

        this.token = token;
        this.superuserToken = superuserToken;
        this.expiresIn = expiresIn;
    }

    /**
     * Takes every field as given, including id, so this is the only constructor that can produce
     * an id other than 1. Every reference argument may be null.
     */
    public Account(Long id, String userId, String screenName, String avatar, String phone, Boolean bindPhone, Boolean bindWeixin, Boolean setPwd, String token, String superuserToken, long expiresIn) {
        this.id = id;
        this.userId = userId;
        this.screenName = screenName;
        this.avatar = avatar;
        this.phone = phone;
        this.bindPhone = bindPhone;
        this.bindWeixin = bindWeixin;
        this.setPwd = setPwd;
        this.token = token;
        this.superuserToken = superuserToken;
        this.expiresIn = expiresIn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSuperuserToken() {
        return superuserToken;
    }

    public void setSuperuserToken(String superuserToken) {
        this.superuserToken = superuserToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public Boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(Boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public Boolean getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(Boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public Boolean getSetPwd() {
        return setPwd;
    }

    public void setSetPwd(Boolean setPwd) {
        this.setPwd = setPwd;
    }
}
