/*
 * Visit data for pickers: the arms, the visits and the visit content details. Both arms and visits
 * carry an armCode, so the two lists can be matched by that code.
 */
package com.lornerel.commonlibrary.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;

import java.util.List;

public class VisitContentBean {

    private List<PmArmsBean> pmArms;
    private List<VisitsBean> visits;
    private List<VisitContentDetailsBean> pmVisitContents;

    public List<PmArmsBean> getPmArms() {
        return pmArms;
    }

    public List<VisitsBean> getVisits() {
        return visits;
    }

    public List<VisitContentDetailsBean> getPmVisitContents() {
        return pmVisitContents;
    }

    public static class PmArmsBean implements IPickerViewData {

        private String armCode;
        private String armName;

        public String getArmCode() {
            return armCode;
        }

        public String getArmName() {
            return armName;
        }

        /**
         * The picker shows armName; armCode stays out of view.
         */
        @Override
        public String getPickerViewText() {
            return armName;
        }
    }

    /**
     * A visit with its id, the armCode it carries and the name shown in the picker.
     */
    public static class VisitsBean implements IPickerViewData {

        private int id;
        private String armCode;
        private String visitName;

        public int getId() {
            return id;
        }

        public String getArmCode() {
            return armCode;
        }

        /**
         * The picker shows visitName, while id tells chosen visits apart.
         */
        @Override
        public String getPickerViewText() {
            return visitName;
        }
    }
}
