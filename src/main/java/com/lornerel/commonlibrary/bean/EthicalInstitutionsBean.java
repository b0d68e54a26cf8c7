/*
 * Page data for an ethics office: rest-day entries per month, two lists of ContactsBean, one under
 * ethicContacts and one under siteContacts, and two nested objects that each carry only an
 * address.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class EthicalInstitutionsBean {

    private List<IntervalInfoBean> intervalInfos;
    private List<ContactsBean> ethicContacts;
    private List<ContactsBean> siteContacts;
    private SiteEthicBean siteEthic;
    private SiteInfoBean siteInfo;

    public List<IntervalInfoBean> getIntervalInfos() {
        return intervalInfos;
    }

    public List<ContactsBean> getEthicContacts() {
        return ethicContacts;
    }

    public List<ContactsBean> getSiteContacts() {
        return siteContacts;
    }

    public SiteEthicBean getSiteEthic() {
        return siteEthic;
    }

    public SiteInfoBean getSiteInfo() {
        return siteInfo;
    }

    /**
     * SiteEthicBean and SiteInfoBean have the same single field but stay separate types, one for
     * each nested object.
     */
    public static class SiteEthicBean {

        private String address;

        public String getAddress() {
            return address;
        }
    }

    public static class SiteInfoBean {

        private String address;

        public String getAddress() {
            return address;
        }
    }
}
