/*
 * Snapshot of a user profile JSON object. Five fields are copied out at construction, and the
 * whole object is kept as JSON text, which toString returns.
 */
package com.talmelix.kaoyanword.model;

import org.json.JSONObject;

public class QQUserInfo {
    private String nickname;
    private String figureurl_qq_2;
    private String gender;
    private String province;
    private String city;
    private String json;

    public QQUserInfo(JSONObject json) {
        // optString yields an empty string rather than null for a missing key, so these getters
        // never return null.
        nickname = json.optString("nickname");
        figureurl_qq_2 = json.optString("figureurl_qq_2");
        gender = json.optString("gender");
        province = json.optString("province");
        city = json.optString("city");
        this.json = json.toString();
    }

    @Override
    public String toString() {
        return json;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
