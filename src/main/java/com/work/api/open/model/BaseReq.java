/*
 * Common parent of every request class here; it adds nothing to RequestWork.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class BaseReq extends RequestWork {
}
