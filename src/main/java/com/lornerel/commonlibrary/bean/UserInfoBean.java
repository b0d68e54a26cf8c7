/*
 * Login result: an access token, a hasCra flag and the app user; both levels are Serializable, so
 * the whole object can be passed in an Intent or Bundle.
 */
package com.lornerel.commonlibrary.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private String accessToken;
    private boolean hasCra;
    private AppUserBean appUser;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The getter is isHasCra because the field itself is named hasCra.
     */
    public boolean isHasCra() {
        return hasCra;
    }

    public AppUserBean getAppUser() {
        return appUser;
    }

    public static class AppUserBean implements Serializable {

        private int id;
        private String nickName;
        private String avatarUrl;
        /**
         * stateModifyPassword is a numeric state code; this class gives its values no meaning.
         */
        private int stateModifyPassword;
        private String unionId;
        private String openId;
        private String avatarWechat;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getStateModifyPassword() {
            return stateModifyPassword;
        }

        public String getUnionId() {
            return unionId;
        }

        /**
         * unionId, openId and avatarWechat have setters, so they can be filled in after the object
         * is built; the other fields are read-only.
         */
        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setAvatarWechat(String avatarWechat) {
            this.avatarWechat = avatarWechat;
        }
    }
}
