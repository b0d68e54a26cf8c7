/*
 * Read-only invoice details of one company: name, registration number, address, telephone, bank
 * and bank number. Every number is a string, so long values and leading zeros survive unchanged.
 */
package com.lornerel.commonlibrary.bean;

public class InvoiceInfoListBean {

    private String companyName;
    private String registerNumber;
    private String companyAddress;
    private String telephone;
    private String bank;
    private String bankNumber;

    public String getCompanyName() {
        return companyName;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBank() {
        return bank;
    }

    public String getBankNumber() {
        return bankNumber;
    }
}
