/*
 * Register-and-login request: userType starts at 2 and accessToken starts null. Both are set and
 * read through plain accessors, so the default stays unless setUserType is called.
 */
package com.work.api.open.model;

public class RegAndLoginReq extends BaseReq {

    private int userType = 2;//: integer 登录来源类型] 登录来源类型（0未知 1微信公众号 2阿里百川 3阿里友盟 4jpush）
    private String accessToken;//: string, 来源用户openid

    public void  setUserType(int userType){
        this.userType = userType;
    }
    public int getUserType(){
        return this.userType;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }
    public String getAccessToken(){
        return this.accessToken;
    }

}
