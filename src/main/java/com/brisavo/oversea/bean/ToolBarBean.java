/*
 * Describes one toolbar entry: two image locations, callback, intent and button URLs, a display
 * name, an integer flag and a rotation value. Two constructors fill it, and every field can be
 * changed later through its setter.
 */
package com.brisavo.oversea.bean;

public class ToolBarBean {
    private String imageUrl;
    private String httpImageUrl;
    private String callBackurl;
    private String intentUrl;
    private String btnClientUrl;
    private String name;
    /**
     * Flag and rotation meanings are not defined here; this class only stores them.
     */
    private int flag;
    private int rotate;

    /**
     * btnClientUrl comes last in the parameters, after rotate, unlike the field order, so callers
     * must not pass it in field position.
     */
    public ToolBarBean(String imageUrl, String httpImageUrl, String callBackurl, String intentUrl, String name, int flag, int rotate, String btnClientUrl) {
        this.imageUrl = imageUrl;
        this.httpImageUrl = httpImageUrl;
        this.callBackurl = callBackurl;
        this.intentUrl = intentUrl;
        this.name = name;
        this.flag = flag;
        this.rotate = rotate;
        this.btnClientUrl = btnClientUrl;
    }

    /**
     * The short form leaves httpImageUrl, callBackurl, intentUrl and btnClientUrl null and rotate
     * 0, so readers of those fields must handle null.
     */
    public ToolBarBean(String imageUrl, String name, int flag) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.flag = flag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHttpImageUrl() {
        return httpImageUrl;
    }

    public void setHttpImageUrl(String httpImageUrl) {
        this.httpImageUrl = httpImageUrl;
    }

    public String getCallBackurl() {
        return callBackurl;
    }

    public void setCallBackurl(String callBackurl) {
        this.callBackurl = callBackurl;
    }

    public String getIntentUrl() {
        return intentUrl;
    }

    public void setIntentUrl(String intentUrl) {
        this.intentUrl = intentUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getBtnClientUrl() {
        return btnClientUrl;
    }

    public void setBtnClientUrl(String btnClientUrl) {
        this.btnClientUrl = btnClientUrl;
    }
}
