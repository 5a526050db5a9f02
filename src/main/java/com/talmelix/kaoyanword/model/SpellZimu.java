/*
 * Pairs the zimu string with a checked flag: the constructor sets both, and the accessors read or
 * change them.
 */
package com.talmelix.kaoyanword.model;

public class SpellZimu {
    // 字母
    private String zimu;
    // 字母按下状态
    private boolean isChecked;

    public SpellZimu(String zimu, boolean isChecked) {
        this.zimu = zimu;
        this.isChecked = isChecked;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * For zimu "a" and isChecked true, this yields SpellZimu{zimu='a', isChecked=true}.
     */
    @Override
    public String toString() {
        return "SpellZimu{" +
                "zimu='" + zimu + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
