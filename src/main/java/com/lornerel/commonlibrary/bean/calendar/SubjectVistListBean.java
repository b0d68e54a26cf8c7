/*
 * Read-only model of a keyed group of subject visits: key labels the group, and list holds its
 * ListBean entries, each with its own visitContentDetails list. No field has a setter, so values
 * come only from reflective parsing; an omitted list stays null rather than empty.
 */
package com.lornerel.commonlibrary.bean.calendar;

import java.util.List;

public class SubjectVistListBean {

    private String key;
    private List<ListBean> list;

    public String getKey() {
        return key;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int subjectVisitId;
        private String name;
        private String namePy;
        private String displayName;
        private String visitCode;
        private String windowNegPos;
        private List<VisitContentDetailsBean> visitContentDetails;

        public int getSubjectVisitId() {
            return subjectVisitId;
        }

        public String getName() {
            return name;
        }

        public String getNamePy() {
            return namePy;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getVisitCode() {
            return visitCode;
        }

        /**
         * windowNegPos is one string, unlike SubjectsBean, which keeps windowNeg and windowPos
         * apart; nothing here splits it.
         */
        public String getWindowNegPos() {
            return windowNegPos;
        }

        public List<VisitContentDetailsBean> getVisitContentDetails() {
            return visitContentDetails;
        }
    }
}
