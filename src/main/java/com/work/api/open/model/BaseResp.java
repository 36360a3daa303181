package com.work.api.open.model;

import com.http.network.model.ResponseWork;

/**
 * code 0 成功，-1 登录失效，107 密码错误，1001 需先年检；message 为提示
 */
public class BaseResp extends ResponseWork {
}
