/*
 * Declares no fields of its own; it differs from BaseReq only by its type.
 */
package com.work.api.open.model;

public class AddFeedbackReq extends BaseReq {

}
