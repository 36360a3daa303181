/*
 * Empty subclass of JCommonService, so all of its behaviour comes from the JPush base class.
 */
package com.solriria.driver.push;

import cn.jpush.android.service.JCommonService;

public class JPushSolririaService extends JCommonService {

}
