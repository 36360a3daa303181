package com.work.api.open.model;

public class ReadMessageReq extends BaseReq {

}
