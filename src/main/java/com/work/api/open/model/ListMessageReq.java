package com.work.api.open.model;

public class ListMessageReq extends BaseReq {

}
