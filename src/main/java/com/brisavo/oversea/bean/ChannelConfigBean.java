/*
 * Holds a parsed channel configuration: an integer app id, a nested Channel object of per-service
 * identifier strings, and a list of product strings. There are only plain getters and setters with
 * no validation. Fields stay at their defaults, 0 or null, until a setter runs or a mapper fills
 * them by field name.
 */
package com.brisavo.oversea.bean;

import java.util.List;

/**
 * 埋点id解析类
 */
public class ChannelConfigBean {

    /**
     * 0 when not set, and not distinguishable from an explicit 0.
     */
    private int appId;
    private Channel channel;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<String> product;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<String> getProduct() {
        return product;
    }

    public void setProduct(List<String> product) {
        this.product = product;
    }

    /**
     * Static nested class, so it can be created without an enclosing ChannelConfigBean instance.
     */
    public static class Channel {

        /**
         * Each field holds one service's key or id as a string and is null when absent from the
         * source.
         */
        private String appsFlyer;
        private String talkingdata;
        private String facebook;
        /**
         * Used as a pair with the signature field below; each is set independently.
         */
        private String charboostAppId;
        private String charboostAppSignature;
        private String eway;
        private String mobvistaSDKAppId;

        public String getAppsFlyer() {
            return appsFlyer;
        }

        public void setAppsFlyer(String appsFlyer) {
            this.appsFlyer = appsFlyer;
        }

        public String getTalkingdata() {
            return talkingdata;
        }

        public void setTalkingdata(String talkingdata) {
            this.talkingdata = talkingdata;
        }

        public String getFacebook() {
            return facebook;
        }

        public void setFacebook(String facebook) {
            this.facebook = facebook;
        }

        public String getCharboostAppId() {
            return charboostAppId;
        }

        public void setCharboostAppId(String charboostAppId) {
            this.charboostAppId = charboostAppId;
        }

        public String getCharboostAppSignature() {
            return charboostAppSignature;
        }

        public void setCharboostAppSignature(String charboostAppSignature) {
            this.charboostAppSignature = charboostAppSignature;
        }

        public String getEway() {
            return eway;
        }

        public void setEway(String eway) {
            this.eway = eway;
        }

        public String getMobvistaSDKAppId() {
            return mobvistaSDKAppId;
        }

        public void setMobvistaSDKAppId(String mobvistaSDKAppId) {
            this.mobvistaSDKAppId = mobvistaSDKAppId;
        }
    }
}
