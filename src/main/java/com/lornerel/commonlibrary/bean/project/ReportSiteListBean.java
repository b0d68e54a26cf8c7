package com.lornerel.commonlibrary.bean.project;

/**
 * No fields or methods; an instance carries no data of its own.
 */
public class ReportSiteListBean {
}
