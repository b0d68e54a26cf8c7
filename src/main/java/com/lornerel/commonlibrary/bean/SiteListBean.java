/*
 * Response model of one site card: hospital id and logo, distance, the values tmpMin, tmpMax,
 * condTxtDay and condTypeDay, and a nested detail object with address, coordinates, counts and the
 * site's projects. Every field has a getter only.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class SiteListBean {

    private int hospitalId;
    private String logo;
    /**
     * distance is a whole number; this class does not state its unit.
     */
    private int distance;
    private int tmpMin;
    private int tmpMax;
    private String condTxtDay;
    private int condTypeDay;
    /**
     * hospitalId and logo appear both here and inside userSiteDetail; the two are separate fields
     * and are not kept in step.
     */
    private UserSiteDetailBean userSiteDetail;

    public int getHospitalId() {
        return hospitalId;
    }

    public String getLogo() {
        return logo;
    }

    public int getDistance() {
        return distance;
    }

    public int getTmpMin() {
        return tmpMin;
    }

    public int getTmpMax() {
        return tmpMax;
    }

    public String getCondTxtDay() {
        return condTxtDay;
    }

    public int getCondTypeDay() {
        return condTypeDay;
    }

    public UserSiteDetailBean getUserSiteDetail() {
        return userSiteDetail;
    }

    /**
     * Full detail of the site: hospital id and name, logos, address, website, level name,
     * coordinates, three counts and the project list.
     */
    public static class UserSiteDetailBean {

        private int id;
        private int hospitalId;
        private String hospitalName;
        private String logo;
        private String addressLogo;
        private String address;
        private String website;
        private String levelName;
        /**
         * latitude and longitude are strings, so parse them, for example with Double.parseDouble,
         * before using them as numbers; a null or malformed value makes that parse throw.
         */
        private String latitude;
        private String longitude;
        /**
         * trialCount, doctorCount and clockInCount are stored as received, not derived from
         * siteProjects or anything else here.
         */
        private int trialCount;
        private int doctorCount;
        private int clockInCount;
        private List<SiteProjectsBean> siteProjects;

        public int getId() {
            return id;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getLogo() {
            return logo;
        }

        public String getAddressLogo() {
            return addressLogo;
        }

        public String getAddress() {
            return address;
        }

        public String getWebsite() {
            return website;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getTrialCount() {
            return trialCount;
        }

        public int getDoctorCount() {
            return doctorCount;
        }

        public int getClockInCount() {
            return clockInCount;
        }

        public List<SiteProjectsBean> getSiteProjects() {
            return siteProjects;
        }

        /**
         * A project at this site, given only by id and name.
         */
        public static class SiteProjectsBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
