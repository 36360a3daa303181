package com.work.api.open.model;

public class GetLatestAppResp extends BaseResp {

}
