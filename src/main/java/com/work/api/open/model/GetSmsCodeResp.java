/*
 * Response that declares nothing beyond what BaseResp inherits.
 */
package com.work.api.open.model;

public class GetSmsCodeResp extends BaseResp {

}
