/*
 * One group of a contact list: a key string and the entries listed under it.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class MailListBean {

    private String key;
    private List<ListBean> list;

    public String getKey() {
        return key;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One person in the group: id, nickname, role type code with its role name, project and site
     * ids, and a contact message text.
     */
    public static class ListBean {

        private int id;
        private String nickName;
        /**
         * roleType is a numeric code; roleName carries its readable text.
         */
        private int roleType;
        private String roleName;
        private int projectId;
        private int siteId;
        private String contactMessage;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRoleType() {
            return roleType;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getProjectId() {
            return projectId;
        }

        public int getSiteId() {
            return siteId;
        }

        public String getContactMessage() {
            return contactMessage;
        }
    }
}
