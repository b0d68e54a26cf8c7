/*
 * Response model of one project with its trial id, display names and the sites taking part. The
 * outer class is read-only, while SitesBean has setters for all but siteName and is Serializable,
 * so a site can be filled in code and passed on by itself.
 */
package com.lornerel.commonlibrary.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectListBean {

    private int projectId;
    private int trialId;
    private String projectName;
    private String logo;
    private String drugsName;
    /**
     * sponsorNames is one string, however many sponsors it lists.
     */
    private String sponsorNames;
    private String trialStagesName;
    private String trialClassificationName;
    private String trialBlindName;
    private String trialScopeName;
    /**
     * siteCount is stored as received and is not derived from the size of sites.
     */
    private int siteCount;
    private List<SitesBean> sites;

    public int getProjectId() {
        return projectId;
    }

    public int getTrialId() {
        return trialId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getLogo() {
        return logo;
    }

    public String getDrugsName() {
        return drugsName;
    }

    public String getSponsorNames() {
        return sponsorNames;
    }

    public String getTrialStagesName() {
        return trialStagesName;
    }

    public String getTrialClassificationName() {
        return trialClassificationName;
    }

    public String getTrialBlindName() {
        return trialBlindName;
    }

    public String getTrialScopeName() {
        return trialScopeName;
    }

    public int getSiteCount() {
        return siteCount;
    }

    public List<SitesBean> getSites() {
        return sites;
    }

    /**
     * Serializable, unlike the outer class, so one site can go into an Intent or Bundle without
     * its project.
     */
    public static class SitesBean implements Serializable {

        private int siteId;
        private String siteName;
        private String displayName;
        private int projectId;
        private String projectName;
        private int hospitalId;

        public int getSiteId() {
            return siteId;
        }

        /**
         * The setters let a site be built or adjusted in code, not only filled from a response.
         */
        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }

        /**
         * siteName has no setter, so code that builds a site by hand can set displayName but not
         * siteName.
         */
        public String getSiteName() {
            return siteName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }
    }
}
