/*
 * Holds the app's remote settings as plain strings: a general ad switch, several more ad switches
 * with prefixed names, banner, native and version-gated ad switches, flags for the reward and
 * my-product entries, a switch_bacdground_displaytime value, a list of AppItem entries and a
 * VersionInfo. Nothing here parses or validates a value, so each caller decides which string
 * counts as on. Every field is null until a setter or same-package code assigns it.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also writes items and versioninfo, so AppItem and VersionInfo must be
 * serializable or writing throws NotSerializableException. No serialVersionUID is declared, so
 * adding or removing fields changes the computed one and data written before can no longer be
 * read.
 */
public class AppInfo implements Serializable {
    /**
     * Fields have package access, so other classes in this package can read or assign them
     * directly without the accessors.
     */
    String enable_ad;

    String huawei_enable_ad;
    /**
     * getItems and setItems hand over this same list object, so changes a caller makes to it show
     * up here.
     */
    ArrayList<AppItem> items;
    String is_show_reward;
    String is_show_myproduct;
    String jinli_enable_ad;
    String oppo_enable_ad;
    String vivo_enable_ad;

    public String getEnable_specially_banner_ad() {
        return enable_specially_banner_ad;
    }

    String enable_specially_banner_ad;

    public String getEnable_native_ad() {
        return enable_native_ad;
    }

    public void setEnable_native_ad(String enable_native_ad) {
        this.enable_native_ad = enable_native_ad;
    }

    String enable_native_ad;
    VersionInfo versioninfo;

    /**
     * Like every flag here, it is returned exactly as stored, null included, so callers must
     * handle a missing value.
     */
    public String getEnable_ad_with_version() {
        return enable_ad_with_version;
    }

    String enable_ad_with_version;

    public String getEnable_specially_appitem() {
        return enable_specially_appitem;
    }

    public void setEnable_specially_appitem(String enable_specially_appitem) {
        this.enable_specially_appitem = enable_specially_appitem;
    }

    String enable_specially_appitem;

    public void setEnable_ad_with_version(String enable_ad_with_version) {
        this.enable_ad_with_version = enable_ad_with_version;
    }
    public String getVivo_enable_ad() {
        return vivo_enable_ad;
    }

    public void setVivo_enable_ad(String vivo_enable_ad) {
        this.vivo_enable_ad = vivo_enable_ad;
    }

    public String getOppo_enable_ad() {
        return oppo_enable_ad;
    }

    public void setOppo_enable_ad(String oppo_enable_ad) {
        this.oppo_enable_ad = oppo_enable_ad;
    }

    public String getJinli_enable_ad() {
        return jinli_enable_ad;
    }

    public void setJinli_enable_ad(String jinli_enable_ad) {
        this.jinli_enable_ad = jinli_enable_ad;
    }

    String switch_bacdground_displaytime;

    public String getIs_show_myproduct() {
        return is_show_myproduct;
    }

    public void setIs_show_myproduct(String is_show_myproduct) {
        this.is_show_myproduct = is_show_myproduct;
    }


    public String getSamsung_enable_ad() {
        return samsung_enable_ad;
    }

    public void setSamsung_enable_ad(String samsung_enable_ad) {
        this.samsung_enable_ad = samsung_enable_ad;
    }

    String samsung_enable_ad;

    String enable_banner_ad;

    public void setEnable_specially_banner_ad(String enable_specially_banner_ad) {
        this.enable_specially_banner_ad = enable_specially_banner_ad;
    }

    public String getHuawei_enable_ad() {
        return huawei_enable_ad;
    }

    public void setHuawei_enable_ad(String huawei_enable_ad) {
        this.huawei_enable_ad = huawei_enable_ad;
    }

    public String getEnable_ad() {
        return enable_ad;
    }

    public void setEnable_ad(String enable_ad) {
        this.enable_ad = enable_ad;
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AppItem> items) {
        this.items = items;
    }

    public String getIs_show_reward() {
        return is_show_reward;
    }

    public void setIs_show_reward(String is_show_reward) {
        this.is_show_reward = is_show_reward;
    }

    /**
     * Returns the stored VersionInfo reference, or null if none was set.
     */
    public VersionInfo getVersioninfo() {
        return versioninfo;
    }

    public void setVersioninfo(VersionInfo versioninfo) {
        this.versioninfo = versioninfo;
    }

    public String getEnable_banner_ad() {
        return enable_banner_ad;
    }

    public void setEnable_banner_ad(String enable_banner_ad) {
        this.enable_banner_ad = enable_banner_ad;
    }

    public String getSwitch_bacdground_displaytime() {
        return switch_bacdground_displaytime;
    }

    public void setSwitch_bacdground_displaytime(String switch_bacdground_displaytime) {
        this.switch_bacdground_displaytime = switch_bacdground_displaytime;
    }
}
