/*
 * Holds the fields of a sign-in response as a plain mutable bean: each of its six fields has a
 * getter and setter, and toString prints all six.
 */
package com.prilador.sdk.entity;

import java.util.ArrayList;

/**
 * 用户签到返回信息实体类
 */
public class SignInEntity {
    /**
     * Starts at -1, so getRet returns -1 until setRet is called.
     */
    public int ret = -1;
    private String aid;
    private String rid;
    String url;
    /**
     * Starts as an empty list, so getPkgList returns non-null unless setPkgList was given null;
     * the getter hands out the list itself, so changes callers make to it show up here.
     */
    ArrayList<String> pkgList = new ArrayList<String>();
    String slf;

    public String getSlf() {
        return slf;
    }

    public void setSlf(String slf) {
        this.slf = slf;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getPkgList() {
        return pkgList;
    }

    public void setPkgList(ArrayList<String> pkgList) {
        this.pkgList = pkgList;
    }


    @Override
    public String toString() {
        return "SignInEntity{" +
                "ret=" + ret +
                ", aid='" + aid + '\'' +
                ", rid='" + rid + '\'' +
                ", url='" + url + '\'' +
                ", slf='" + slf + '\'' +
                ", pkgList=" + pkgList +
                '}';
    }
}
