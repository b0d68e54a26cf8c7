/*
 * Holds one research listing row as plain fields, each with a get/set pair. Three attributes come
 * as pairs of an int code and a readable name, and the class never derives one from the other, so
 * whoever fills it must set both to keep them consistent.
 */
package com.lornerel.commonlibrary.bean.project;

public class ResearcherJoinResearchListBean {
    private String drugsName; //药物名
    private String indication; //适应症
    /**
     * A single String, so a caller that wants separate names must split it on commas; nothing here
     * trims spaces or drops empty parts.
     */
    private String piNames; //pi人，以逗号隔开
    private String registerNumber; //批准文号
    /**
     * Reads 0 when unset, which cannot be told apart from a code of 0 that was actually sent.
     */
    private int trialClassification; // 研究性质/研究分类
    private String trialClassificationName; // 研究性质/研究分类描述
    private int trialStages; //研究分期
    private String trialStagesName; //研究分期描述
    private int trialStatus; // 当前状态
    private String trialStatusName; //当前状态描述
    /**
     * The two titles are independent fields; neither falls back to the other when null.
     */
    private String trialTitlePopular; //通俗标题
    private String trialTitleProfessional; //专业标题

    public String getDrugsName() {
        return drugsName;
    }

    public void setDrugsName(String drugsName) {
        this.drugsName = drugsName;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    /**
     * Returns the joined text unchanged; e.g. "A,B" stays one String of three characters.
     */
    public String getPiNames() {
        return piNames;
    }

    public void setPiNames(String piNames) {
        this.piNames = piNames;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public int getTrialClassification() {
        return trialClassification;
    }

    public void setTrialClassification(int trialClassification) {
        this.trialClassification = trialClassification;
    }

    public String getTrialClassificationName() {
        return trialClassificationName;
    }

    public void setTrialClassificationName(String trialClassificationName) {
        this.trialClassificationName = trialClassificationName;
    }

    public int getTrialStages() {
        return trialStages;
    }

    public void setTrialStages(int trialStages) {
        this.trialStages = trialStages;
    }

    public String getTrialStagesName() {
        return trialStagesName;
    }

    public void setTrialStagesName(String trialStagesName) {
        this.trialStagesName = trialStagesName;
    }

    /**
     * Gives only the numeric code; the matching label comes from getTrialStatusName.
     */
    public int getTrialStatus() {
        return trialStatus;
    }

    public void setTrialStatus(int trialStatus) {
        this.trialStatus = trialStatus;
    }

    public String getTrialStatusName() {
        return trialStatusName;
    }

    public void setTrialStatusName(String trialStatusName) {
        this.trialStatusName = trialStatusName;
    }

    public String getTrialTitlePopular() {
        return trialTitlePopular;
    }

    public void setTrialTitlePopular(String trialTitlePopular) {
        this.trialTitlePopular = trialTitlePopular;
    }

    public String getTrialTitleProfessional() {
        return trialTitleProfessional;
    }

    public void setTrialTitleProfessional(String trialTitleProfessional) {
        this.trialTitleProfessional = trialTitleProfessional;
    }
}
