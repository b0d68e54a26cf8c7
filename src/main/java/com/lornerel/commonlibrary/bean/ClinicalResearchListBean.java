/*
 * Response model with two trial lists and a total count; both element types are empty subclasses
 * of ResearcherJoinResearchListBean, so every entry has the same fields.
 */
package com.lornerel.commonlibrary.bean;

import com.lornerel.commonlibrary.bean.project.ResearcherJoinResearchListBean;

import java.util.List;

public class ClinicalResearchListBean {

    private List<UserTrialsBean> userTrials;
    private List<SiteTrialsBean> siteTrials;
    /**
     * totalSize is stored as received, not derived from the list sizes.
     */
    private int totalSize;

    public List<UserTrialsBean> getUserTrials() {
        return userTrials;
    }

    public List<SiteTrialsBean> getSiteTrials() {
        return siteTrials;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public static class UserTrialsBean extends ResearcherJoinResearchListBean {
    }

    public static class SiteTrialsBean extends ResearcherJoinResearchListBean {
    }
}
