/*
 * Converts between display labels and integer codes for staff records and status fields: two
 * methods turn Chinese job or academic title strings into numeric codes, and three turn project,
 * contract and ethics status numbers into Chinese progress text. Each method is a standalone
 * switch with no shared state.
 */
package com.lornerel.trialfield.module.project.work_hour.util;

public class WorkHourLabels {

    /**
     * Switching on a String throws NullPointerException for a null title. Any unlisted label
     * yields 0, the same code as the explicit no-title label, so the two cannot be told apart by
     * the result; the other-category label yields 99.
     */
    public static int parseJobTitle(String title) {
        switch (title) {
            case "无职称":
                return 0;
            case "主任医师":
                return 1;
            case "副主任医师":
                return 2;
            case "主治医师":
                return 3;
            case "住院医师":
                return 4;
            case "主任技师":
                return 5;
            case "副主任技师":
                return 6;
            case "主任药师":
                return 7;
            case "副主任药师":
                return 8;
            case "主管技师":
                return 9;
            case "主任检验师":
                return 10;
            case "副主任检验师":
                return 11;
            case "其他":
                return 99;
            default:
                return 0;
        }
    }

    /**
     * Unlike parseJobTitle, the no-title label here gives 7 while an unlisted label gives 0, so 0
     * marks an unrecognised string; the other-category label gives 9. A null title throws
     * NullPointerException from the String switch.
     */
    public static int parseAcademicTitle(String title) {
        switch (title) {
            case "无职称":
                return 7;
            case "研究员":
                return 5;
            case "副研究员":
                return 6;
            case "教授":
                return 1;
            case "副教授":
                return 2;
            case "讲师":
                return 3;
            case "助教":
                return 4;
            case "其他":
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Unknown status numbers, including 0, give an empty string, as they do in the contract and
     * ethics methods below.
     */
    public static String projectStatusText(int projectStatus) {
        switch (projectStatus) {
            case 1:
                return "材料已递交，待审批";
            case 2:
                return "机构立项审批已完成";
            default:
                return "";
        }
    }

    public static String contractStatusText(int status) {
        switch (status) {
            case 1:
                return "合同已递交机构，待审核";
            case 2:
                return "合同已审核通过，待双方签署";
            case 3:
                return "申办方已签署，待机构签署";
            case 4:
                return "机构已签署，待申办方签署";
            case 5:
                return "双方已签署，合同已完成";
            default:
                return "";
        }
    }

    public static String ethicsStatusText(int status) {
        switch (status) {
            case 1:
                return "已递交至PI,等待PI签字中";
            case 2:
                return "PI已完成签字，待递交至EC";
            case 3:
                return "已递交至EC，待审批";
            case 4:
                return "EC已审批";
            default:
                return "";
        }
    }
}
