/*
 * Holds one detailed entry: two ids, a meddraCode, and the category name, term, term definition
 * and five grade texts, each kept once per language code cn, en and jp.
 * CtcaeDetailFragment.bindDetail picks one language set by its type and copies the term, the
 * definition and the five grades into its views. Unlike CtcaeListBean it does not implement
 * Serializable, so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package com.lornerel.trialfield.module.ctcae.bean;

public class CtcaeDetailBean {
    /**
     * Both ids are ints and stay 0 unless set, so a 0 cannot be told apart from an id that was
     * never filled in. categoryId has the same name as CtcaeListBean.categoryId, which
     * CtcaeListFragment passes on as the categoryId extra.
     */
    private int categoryId;
    private int ctcaeId;
    /**
     * Grade texts 1 to 5 for each language. bindDetail writes gradeXx1 to tv_grade1 and so on
     * through gradeXx5 to tv_grade5. A null value blanks its view, because TextView.setText(null)
     * shows empty text.
     */
    private String gradeCn1;
    private String gradeCn2;
    private String gradeCn3;
    private String gradeCn4;
    private String gradeCn5;
    private String gradeEn1;
    private String gradeEn2;
    private String gradeEn3;
    private String gradeEn4;
    private String gradeEn5;
    private String gradeJp1;
    private String gradeJp2;
    private String gradeJp3;
    private String gradeJp4;
    private String gradeJp5;
    /**
     * Kept as a String, not a number. CtcaeDetailFragment does not display it.
     */
    private String meddraCode;
    /**
     * Only cn and en variants exist, with no jp one, and bindDetail reads neither of them.
     */
    private String signCn;
    private String signEn;
    /**
     * These are the same three language variants as the soc fields of CtcaeListBean. bindDetail
     * does not show them, because the category name is not part of the detail view.
     */
    private String socCn;
    private String socEn;
    private String socJp;
    /**
     * For the matching type, bindDetail writes termXx to tv_name and termDefinitionXx to
     * tv_definition.
     */
    private String termCn;
    private String termDefinitionCn;
    private String termDefinitionEn;
    private String termDefinitionJp;
    private String termEn;
    private String termJp;

    /**
     * The accessors do no checks or conversion: each setter stores its argument as given, null
     * included, and each getter returns it unchanged.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCtcaeId() {
        return ctcaeId;
    }

    public void setCtcaeId(int ctcaeId) {
        this.ctcaeId = ctcaeId;
    }

    public String getGradeCn1() {
        return gradeCn1;
    }

    public void setGradeCn1(String gradeCn1) {
        this.gradeCn1 = gradeCn1;
    }

    public String getGradeCn2() {
        return gradeCn2;
    }

    public void setGradeCn2(String gradeCn2) {
        this.gradeCn2 = gradeCn2;
    }

    public String getGradeCn3() {
        return gradeCn3;
    }

    public void setGradeCn3(String gradeCn3) {
        this.gradeCn3 = gradeCn3;
    }

    public String getGradeCn4() {
        return gradeCn4;
    }

    public void setGradeCn4(String gradeCn4) {
        this.gradeCn4 = gradeCn4;
    }

    public String getGradeCn5() {
        return gradeCn5;
    }

    public void setGradeCn5(String gradeCn5) {
        this.gradeCn5 = gradeCn5;
    }

    public String getGradeEn1() {
        return gradeEn1;
    }

    public void setGradeEn1(String gradeEn1) {
        this.gradeEn1 = gradeEn1;
    }

    public String getGradeEn2() {
        return gradeEn2;
    }

    public void setGradeEn2(String gradeEn2) {
        this.gradeEn2 = gradeEn2;
    }

    public String getGradeEn3() {
        return gradeEn3;
    }

    public void setGradeEn3(String gradeEn3) {
        this.gradeEn3 = gradeEn3;
    }

    public String getGradeEn4() {
        return gradeEn4;
    }

    public void setGradeEn4(String gradeEn4) {
        this.gradeEn4 = gradeEn4;
    }

    public String getGradeEn5() {
        return gradeEn5;
    }

    public void setGradeEn5(String gradeEn5) {
        this.gradeEn5 = gradeEn5;
    }

    public String getGradeJp1() {
        return gradeJp1;
    }

    public void setGradeJp1(String gradeJp1) {
        this.gradeJp1 = gradeJp1;
    }

    public String getGradeJp2() {
        return gradeJp2;
    }

    public void setGradeJp2(String gradeJp2) {
        this.gradeJp2 = gradeJp2;
    }

    public String getGradeJp3() {
        return gradeJp3;
    }

    public void setGradeJp3(String gradeJp3) {
        this.gradeJp3 = gradeJp3;
    }

    public String getGradeJp4() {
        return gradeJp4;
    }

    public void setGradeJp4(String gradeJp4) {
        this.gradeJp4 = gradeJp4;
    }

    public String getGradeJp5() {
        return gradeJp5;
    }

    public void setGradeJp5(String gradeJp5) {
        this.gradeJp5 = gradeJp5;
    }

    public String getMeddraCode() {
        return meddraCode;
    }

    public void setMeddraCode(String meddraCode) {
        this.meddraCode = meddraCode;
    }

    public String getSignCn() {
        return signCn;
    }

    public void setSignCn(String signCn) {
        this.signCn = signCn;
    }

    public String getSignEn() {
        return signEn;
    }

    public void setSignEn(String signEn) {
        this.signEn = signEn;
    }

    public String getSocCn() {
        return socCn;
    }

    public void setSocCn(String socCn) {
        this.socCn = socCn;
    }

    public String getSocEn() {
        return socEn;
    }

    public void setSocEn(String socEn) {
        this.socEn = socEn;
    }

    public String getSocJp() {
        return socJp;
    }

    public void setSocJp(String socJp) {
        this.socJp = socJp;
    }

    public String getTermCn() {
        return termCn;
    }

    public void setTermCn(String termCn) {
        this.termCn = termCn;
    }

    public String getTermDefinitionCn() {
        return termDefinitionCn;
    }

    public void setTermDefinitionCn(String termDefinitionCn) {
        this.termDefinitionCn = termDefinitionCn;
    }

    public String getTermDefinitionEn() {
        return termDefinitionEn;
    }

    public void setTermDefinitionEn(String termDefinitionEn) {
        this.termDefinitionEn = termDefinitionEn;
    }

    public String getTermDefinitionJp() {
        return termDefinitionJp;
    }

    public void setTermDefinitionJp(String termDefinitionJp) {
        this.termDefinitionJp = termDefinitionJp;
    }

    public String getTermEn() {
        return termEn;
    }

    public void setTermEn(String termEn) {
        this.termEn = termEn;
    }

    public String getTermJp() {
        return termJp;
    }

    public void setTermJp(String termJp) {
        this.termJp = termJp;
    }
}
