/*
 * Two-level picker data: a project with its sites, each level showing its name in the picker and
 * carrying a selected flag the app can toggle.
 */
package com.lornerel.commonlibrary.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProjectSiteIdNameBean implements IPickerViewData {

    private int id;
    private String name;
    /**
     * selected defaults to false and is local state; it is not part of the id or name.
     */
    private boolean selected;
    private List<SiteIdNamesBean> siteIdNames;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SiteIdNamesBean> getSiteIdNames() {
        return siteIdNames;
    }

    /**
     * The picker lists each project by name; a null name reaches the picker as null.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A site of the project with the same shape: id, name and its own selected flag.
     */
    public static class SiteIdNamesBean implements IPickerViewData {

        private int id;
        private String name;
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Each site appears in the picker by its name.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
