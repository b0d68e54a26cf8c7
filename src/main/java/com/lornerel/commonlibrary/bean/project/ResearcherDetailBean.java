/*
 * Read-only profile of one researcher: identity and avatar, an introduction, three kinds of title,
 * and contact fields. Having no setters or constructors, it is set only by reflective parsing, and
 * any field the reply omits reads 0 or null.
 */
package com.lornerel.commonlibrary.bean.project;

public class ResearcherDetailBean {

    private int id;
    private String name;
    private String avatar;
    private String introduction;
    /**
     * Medical and educational titles each come as an int and as a display name; nothing here
     * checks that the two agree.
     */
    private int titleMedical;
    private String titleMedicalName;
    private int titleEducational;
    private String titleEducationalName;
    /**
     * titleAdministrative has only the text form, with no int counterpart.
     */
    private String titleAdministrative;
    /**
     * The two mobile numbers are kept apart, and either may be null on its own.
     */
    private String mobile1;
    private String mobile2;
    private String telephone;
    private String address;
    private String email;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getTitleMedical() {
        return titleMedical;
    }

    public String getTitleMedicalName() {
        return titleMedicalName;
    }

    public int getTitleEducational() {
        return titleEducational;
    }

    public String getTitleEducationalName() {
        return titleEducationalName;
    }

    public String getTitleAdministrative() {
        return titleAdministrative;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }
}
