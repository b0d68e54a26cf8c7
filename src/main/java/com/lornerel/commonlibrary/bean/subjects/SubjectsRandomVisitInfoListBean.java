/*
 * Mutable holder for one visit of a subject: target, booked and actual times as Strings, visit
 * codes and state numbers, a window made of windowNeg, windowPos and windowNegPos, and a list of
 * VisitContentDetailsBean entries. Three extra booleans carry flags that only their own setters
 * change. Accessors store and return values unchecked, so nothing keeps related fields such as the
 * three window values consistent.
 */
package com.lornerel.commonlibrary.bean.subjects;

import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;

import java.util.List;

public class SubjectsRandomVisitInfoListBean {

    /**
     * The three visit times are raw Strings with no parsing; they stay null until set.
     */
    private String actualVisitTime;
    private String bookVisitTime;
    /**
     * canEdit starts false and changes only through setCanEdit.
     */
    private boolean canEdit;
    private int id;
    /**
     * notFinishFlag, visitState and visitType are plain int codes with no range check; each reads
     * 0 until set.
     */
    private int notFinishFlag;
    private int projectId;
    private String remark;
    private int subjectId;
    private String targetVisitTime;
    private String visitCode;
    private String visitContent;
    private int visitId;
    private String visitName;
    private int visitState;
    private int visitType;
    /**
     * windowNeg and windowPos are ints, while windowNegPos is a separate String; none is derived
     * from the others.
     */
    private int windowNeg;
    private String windowNegPos;
    private int windowPos;

    /**
     * The field and its getter share the name isVisitEnd, which Java allows because fields and
     * methods use separate namespaces; the setter is named setVisitEnd.
     */
    private boolean isVisitEnd = false;
    public boolean isVisitEnd() {
        return isVisitEnd;
    }

    public void setVisitEnd(boolean visitEnd) {
        isVisitEnd = visitEnd;
    }

    /**
     * Declared among the methods but still a normal instance field; it stays null until
     * setVisitContentDetails is called.
     */
    private List<VisitContentDetailsBean> visitContentDetails;


    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getActualVisitTime() {
        return actualVisitTime;
    }

    public void setActualVisitTime(String actualVisitTime) {
        this.actualVisitTime = actualVisitTime;
    }

    public String getBookVisitTime() {
        return bookVisitTime;
    }

    public void setBookVisitTime(String bookVisitTime) {
        this.bookVisitTime = bookVisitTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotFinishFlag() {
        return notFinishFlag;
    }

    public void setNotFinishFlag(int notFinishFlag) {
        this.notFinishFlag = notFinishFlag;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getTargetVisitTime() {
        return targetVisitTime;
    }

    public void setTargetVisitTime(String targetVisitTime) {
        this.targetVisitTime = targetVisitTime;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getVisitContent() {
        return visitContent;
    }

    public void setVisitContent(String visitContent) {
        this.visitContent = visitContent;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }

    public int getVisitState() {
        return visitState;
    }

    public void setVisitState(int visitState) {
        this.visitState = visitState;
    }

    public int getVisitType() {
        return visitType;
    }

    public void setVisitType(int visitType) {
        this.visitType = visitType;
    }

    public int getWindowNeg() {
        return windowNeg;
    }

    public void setWindowNeg(int windowNeg) {
        this.windowNeg = windowNeg;
    }

    public String getWindowNegPos() {
        return windowNegPos;
    }

    public void setWindowNegPos(String windowNegPos) {
        this.windowNegPos = windowNegPos;
    }

    public int getWindowPos() {
        return windowPos;
    }

    public void setWindowPos(int windowPos) {
        this.windowPos = windowPos;
    }

    public List<VisitContentDetailsBean> getVisitContentDetails() {
        return visitContentDetails;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show through
     * getVisitContentDetails and the other way round.
     */
    public void setVisitContentDetails(List<VisitContentDetailsBean> visitContentDetails) {
        this.visitContentDetails = visitContentDetails;
    }

    /**
     * Like isVisitEnd, these selection flags start false and change only through their setters.
     */
    private boolean isSelectBookVisitTime;

    public boolean isSelectBookVisitTime() {
        return isSelectBookVisitTime;
    }

    public void setSelectBookVisitTime(boolean selectBookVisitTime) {
        isSelectBookVisitTime = selectBookVisitTime;
    }

    public boolean isSelectActualVisitTime() {
        return isSelectActualVisitTime;
    }

    public void setSelectActualVisitTime(boolean selectActualVisitTime) {
        isSelectActualVisitTime = selectActualVisitTime;
    }

    /**
     * Declared after the accessors that use it, which is legal because a field's scope covers the
     * whole class body.
     */
    private boolean isSelectActualVisitTime;
}
