/*
 * Describes one user's clock-in standing at a site, together with a list of visit history records
 * in the nested HistoryBean. Both classes are plain field holders: setters store the given value
 * and getters return it as stored, with no checks, conversion or links between fields. Ints left
 * unset read as 0 and references as null, so a caller that reads history before it is set gets
 * null, not an empty list.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class SiteInfoBean {

    /**
     * Both this and distance are whole numbers; nothing in this class compares them, so any
     * comparison between them happens in calling code.
     */
    private int affectiveDistance;
    private int clockInId;
    private int clockInSiteId;
    private String clockInSiteName;
    /**
     * Separate from the clockInState on each HistoryBean entry; the two are never kept in step
     * here.
     */
    private int clockInState;
    private int distance;
    private int projectId;
    private int userId;
    private String userName;

    /**
     * Held by reference, so changes a caller makes to the list after setHistory are visible
     * through getHistory.
     */
    private List<HistoryBean> history;

    public int getAffectiveDistance() {
        return affectiveDistance;
    }

    public void setAffectiveDistance(int affectiveDistance) {
        this.affectiveDistance = affectiveDistance;
    }

    public int getClockInId() {
        return clockInId;
    }

    public void setClockInId(int clockInId) {
        this.clockInId = clockInId;
    }

    public int getClockInSiteId() {
        return clockInSiteId;
    }

    public void setClockInSiteId(int clockInSiteId) {
        this.clockInSiteId = clockInSiteId;
    }

    public String getClockInSiteName() {
        return clockInSiteName;
    }

    public void setClockInSiteName(String clockInSiteName) {
        this.clockInSiteName = clockInSiteName;
    }

    public int getClockInState() {
        return clockInState;
    }

    public void setClockInState(int clockInState) {
        this.clockInState = clockInState;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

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

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    /**
     * One history entry, with arrive and leave values kept as parallel sets of coordinates, site
     * id and time, each set independently.
     */
    public static class HistoryBean {
        /**
         * Coordinates are Strings, so a caller must parse them, for example with
         * Double.parseDouble, before any distance arithmetic; a null or blank value throws there.
         */
        private String arriveLatitude;
        private String arriveLongitude;
        private int arriveSiteId;
        /**
         * Times are stored as plain text without parsing, so their format is whatever the setter
         * received.
         */
        private String arriveTime;
        private int clockInState;
        private String displayName;
        /**
         * The entry's own id, distinct from the userId and projectId fields that repeat the outer
         * object's kinds of ids.
         */
        private int id;
        private String leaveLatitude;
        private String leaveLongitude;
        /**
         * Can differ from arriveSiteId; no rule here ties the leave site to the arrival site.
         */
        private int leaveSiteId;
        private String leaveTime;
        private int projectId;
        private String siteName;
        /**
         * A second int status beside clockInState; the class gives neither value a meaning or
         * range.
         */
        private int state;
        private int userId;

        /**
         * Declared before the other accessors but behaves like them, returning the field as
         * stored.
         */
        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getArriveLatitude() {
            return arriveLatitude;
        }

        public void setArriveLatitude(String arriveLatitude) {
            this.arriveLatitude = arriveLatitude;
        }

        public String getArriveLongitude() {
            return arriveLongitude;
        }

        public void setArriveLongitude(String arriveLongitude) {
            this.arriveLongitude = arriveLongitude;
        }

        public int getArriveSiteId() {
            return arriveSiteId;
        }

        public void setArriveSiteId(int arriveSiteId) {
            this.arriveSiteId = arriveSiteId;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public int getClockInState() {
            return clockInState;
        }

        public void setClockInState(int clockInState) {
            this.clockInState = clockInState;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLeaveLatitude() {
            return leaveLatitude;
        }

        public void setLeaveLatitude(String leaveLatitude) {
            this.leaveLatitude = leaveLatitude;
        }

        public String getLeaveLongitude() {
            return leaveLongitude;
        }

        public void setLeaveLongitude(String leaveLongitude) {
            this.leaveLongitude = leaveLongitude;
        }

        public int getLeaveSiteId() {
            return leaveSiteId;
        }

        public void setLeaveSiteId(int leaveSiteId) {
            this.leaveSiteId = leaveSiteId;
        }

        public String getLeaveTime() {
            return leaveTime;
        }

        public void setLeaveTime(String leaveTime) {
            this.leaveTime = leaveTime;
        }

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
