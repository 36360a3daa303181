package com.work.api.open.model;

public class GetApprovalReq extends BaseReq {

}
