/*
 * Request that declares no fields beyond those inherited from BaseReq.
 */
package com.work.api.open.model;

public class ListGrabReq extends BaseReq {

}
