package com.work.api.open.model;

public class GetSalePhoneResp extends BaseResp {

}
