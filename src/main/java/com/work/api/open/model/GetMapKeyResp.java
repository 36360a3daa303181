package com.work.api.open.model;

public class GetMapKeyResp extends BaseResp {

}
