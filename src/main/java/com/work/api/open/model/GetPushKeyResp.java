package com.work.api.open.model;

public class GetPushKeyResp extends BaseResp {

}
