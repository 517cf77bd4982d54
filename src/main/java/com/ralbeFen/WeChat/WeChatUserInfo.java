/*
 * Holds a WeChat user's profile parsed from a JSON response, plus an access token supplied
 * separately, and writes all of it into a string map on top of the base class's entries. parse
 * must succeed before getHashMap returns meaningful profile values.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUserInfo extends SocialUserInfo {
    private String openId;
    private String nickname;
    private int sex;
    private String city;
    private String province;
    private String country;
    private String headImgUrl;
    private String unionId;

    private String accessToken;

    public void setToken(String accessToken){
        this.accessToken = accessToken;
    }

    @Override
    public void getHashMap(HashMap<String, String> userInfo) {
        super.getHashMap(userInfo);
        userInfo.put("openid", openId);
        userInfo.put("nickname", nickname);
        userInfo.put("province", province);
        userInfo.put("city", city);
        userInfo.put("country", country);
        userInfo.put("headimgUrl", headImgUrl);
        userInfo.put("unionid", unionId);

        // sex is held as an int and written as its decimal string.
        userInfo.put("sex", String.valueOf(sex));

        userInfo.put("accesstoken", accessToken);
    }

    public boolean parse(String content){
        if(content == null || content.length() <= 0) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(content);

            // Content without openid is rejected, and no field changes.
            if (!json.has("openid")) {
                return false;
            }

            openId = json.getString("openid");
            // These keys are required: a missing one throws JSONException and parse returns false,
            // though fields set earlier keep their new values.
            nickname = json.getString("nickname");
            sex = json.getInt("sex");
            city = json.getString("city");
            province = json.getString("province");
            country = json.getString("country");
            headImgUrl = json.getString("headimgurl");
            // unionid is optional and stays null when it is absent.
            unionId = json.optString("unionid", null);

            setRetCode(1);
            setReason("获取用户信息成功");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
