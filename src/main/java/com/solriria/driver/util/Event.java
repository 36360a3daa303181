/*
 * Builds the GET URLs the driver app sends to its server, and defines the numeric request codes
 * that go with them. Each URL method starts from the base address given by Api() and adds a
 * "method" name plus its parameters. Every method except getSmsCode and getAppLogin also appends
 * the value that SharedManager.getData("token") returns at the moment of the call, so URLs built
 * before a token is stored carry whatever that lookup gives then. The codes form one consecutive
 * block chosen at class load.
 */
package com.solriria.driver.util;

import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.utils.Constants;
import com.work.api.open.ApiClient;

import java.util.Random;

public final class Event {

	/**
	 * Base endpoint, the api_url setting held by ApiClient's config. Each method below appends
	 * query parameters as they are, with no URL encoding.
	 */
	private static String Api() {
		return ApiClient.getApiConfig().getApiUrl();
	}


	/**
	 * nextInt(10000) gives 0..9999, so the block starts somewhere in 10..10009. Each constant
	 * below takes the current value and then bumps it, in declaration order, so the 14 codes are
	 * consecutive and differ from each other. For example, a start of 500 gives LoginCode 500,
	 * SubmitCode 501 and Request12306Code 513, and leaves EventCode at 514. The values change from
	 * one process start to the next, so they must not be stored or compared across runs.
	 */
	public static int EventCode = new Random().nextInt(10000)+10;
	public static final int LoginCode = EventCode++;
	public static final int SubmitCode = EventCode++;
	public static final int ValidateCode = EventCode++;
	public static final int DeleteCode = EventCode++;
	public static final int CheckCode = EventCode++;
	public static final int QueryCode = EventCode++;
	public static final int AddressCode = EventCode++;
	public static final int AppVersionCode = EventCode++;
	public static final int GetCode = EventCode++;
	public static final int NoCode = EventCode++;
	public static final int NetWorkCode = EventCode++;
	public static final int SocketTimeCode = EventCode++;
	public static final int PayCode = EventCode++;
	public static final int Request12306Code = EventCode++;
	// The newer screens answer with Constants.ReloadCode: one code for both generations
	public static final int ReloadCode = Constants.ReloadCode;


    public static String getSmsCode(String mobile) {
        return Api() + "?method=user.getSmsCode&phone=" + mobile + "&userType=2&smsType=2";
    }

    public static String getAppLogin(String mobile,String code) {
        return Api() + "?method=user.appLogin&phone=" + mobile + "&code=" + code + "&userType=2";
    }

    /**
     * Fixed filter: schedulingStatus 4, offset 0 and length -1.
     */
    public static String getSchedulings() {
        return Api() + "?method=driver.getSchedulings&token=" + SharedManager.getData("token") +
                "&schedulingStatus=4&offset=0&length=-1";
    }

    /**
     * The date string goes into the query exactly as passed, with a different fixed status (1000)
     * than the no-argument overload.
     */
    public static String getSchedulings(String date) {
        return Api() + "?method=driver.getSchedulings&token=" + SharedManager.getData("token") +
                "&date="+date+"&schedulingStatus=1000&offset=0&length=-1";
    }

    /**
     * state is written as a plain decimal int in schedulingStatus.
     */
    public static String updateSchedulingStatus(String schedulingId,int state) {
        return Api() + "?method=driver.updateSchedulingStatus&token=" + SharedManager.getData("token") +
                "&schedulingId="+schedulingId + "&schedulingStatus=" + state;
    }

    public static String rejectScheduling(String schedulingId) {
        return Api() + "?method=driver.rejectScheduling&token=" + SharedManager.getData("token") +
                "&schedulingId=" + schedulingId;
    }

    public static String getSchedulingFromId(String id) {
        return Api() + "?method=scheduling.getSchedulingFromId&token=" + SharedManager.getData("token") +
                "&id=" + id;
    }

    /**
     * Parameters arrive as lat then lng, but the query writes lng first. Callers must keep this
     * argument order. The doubles are rendered by Java string concatenation (Double.toString), so
     * no rounding or fixed digit count is applied.
     */
    public static String updateLngLat(String vehicleId,double lat,double lng) {
        return Api() + "?method=monitor.updateLngLat&token=" + SharedManager.getData("token") +
                "&vehicleId=" + vehicleId + "&lng=" + lng + "&lat=" + lat;
    }

    public static String logout() {
        return Api() + "?method=user.logout&token=" + SharedManager.getData("token");
    }

    /**
     * Pages of 10 messages; offset comes from the caller and is not checked.
     */
    public static String listMessage(int offset) {
        return Api() + "?method=message.listMessage&token=" + SharedManager.getData("token") +
                "&offset=" + offset + "&length=10";
    }

    public static String readMessage(String id) {
        return Api() + "?method=message.readMessages&token=" + SharedManager.getData("token") + "&id=" + id;
    }

    public static String removeMessage(String id) {
        return Api() + "?method=message.removeMessage&token=" + SharedManager.getData("token") + "&id=" + id;
    }

    /**
     * Same paging as listMessage: length is fixed at 10 and the caller steps offset.
     */
    public static String getExpenseByUser(int offset) {
        return Api() + "?method=expense.getExpenseByUser&token=" + SharedManager.getData("token") +
                "&offset=" + offset + "&length=10";
    }

    /**
     * Every filter value here is a constant; only the token varies between calls.
     */
    public static String listManager() {
        return Api() + "?method=manager.listManager&token=" + SharedManager.getData("token") +
                "&offset=0&length=-1&module=4096&isHide=true&moduleName=MODULE_APPROVAL";
    }

    public static String listExpenseType() {
        return Api() + "?method=expenseType.listExpenseType&token=" + SharedManager.getData("token");
    }

    public static String listGrab() {
        return Api() + "?method=driver.listGrab&token=" + SharedManager.getData("token");
    }

    public static String grabScheduling(String schedulingId) {
        return Api() + "?method=driver.grabScheduling&token=" + SharedManager.getData("token") +
                "&schedulingId=" + schedulingId;
    }

    public static String listVehicle() {
        return Api() + "?method=vehicle.listVehicle&token=" + SharedManager.getData("token") +
                "&offset=0&length=-1";
    }
}
