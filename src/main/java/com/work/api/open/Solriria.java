/*
 * Solriria is a client for a set of named remote operations, built on ApiClient's requestGet,
 * requestPost and requestDownFile. Most public methods pass one "module.action" operation string,
 * the caller's request (or an empty one built on the spot), a new response object of the expected
 * type, and the caller's listener. Most go out through requestGet, while updateScheduling,
 * addMaintenance and updateGoodsByDriver use requestPost and downFile uses requestDownFile. Three
 * submit methods choose between a create operation and "approval.resubmitApproval" by whether the
 * request already carries an id. One lazily created instance is shared through getSession, and the
 * methods keep no state between calls.
 */
package com.work.api.open;

import android.text.TextUtils;

import com.http.network.listener.OnResultDataListener;
import com.work.api.open.model.ActivityLogReq;
import com.work.api.open.model.AddExpenseReq;
import com.work.api.open.model.AddFeedbackReq;
import com.work.api.open.model.AddLeaveReq;
import com.work.api.open.model.AddMaintenanceReq;
import com.work.api.open.model.AddWorkDetailReq;
import com.work.api.open.model.AliPhoneResp;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.BaseReq;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.CancelApprovalReq;
import com.work.api.open.model.CarCircleTypeListReq;
import com.work.api.open.model.CarCircleTypeListResp;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.CountGrabReq;
import com.work.api.open.model.CountGrabResp;
import com.work.api.open.model.CountMsgReq;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;
import com.work.api.open.model.ExpenseByUserReq;
import com.work.api.open.model.ExpenseByUserResp;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.api.open.model.GetAddressesReq;
import com.work.api.open.model.GetAddressesResp;
import com.work.api.open.model.GetApprovalReq;
import com.work.api.open.model.GetApprovalResp;
import com.work.api.open.model.GetExpenseFromIdReq;
import com.work.api.open.model.GetExpenseFromIdResp;
import com.work.api.open.model.GetGoodsFromCodeReq;
import com.work.api.open.model.GetGoodsFromCodeResp;
import com.work.api.open.model.GetImageConfigResp;
import com.work.api.open.model.GetLatestAppReq;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.GetLeaveByUserReq;
import com.work.api.open.model.GetLeaveByUserResp;
import com.work.api.open.model.GetLeaveFromIdReq;
import com.work.api.open.model.GetLeaveFromIdResp;
import com.work.api.open.model.GetMaintenanceByCreatorReq;
import com.work.api.open.model.GetMaintenanceByCreatorResp;
import com.work.api.open.model.GetMaintenanceFromIdReq;
import com.work.api.open.model.GetMaintenanceFromIdResp;
import com.work.api.open.model.GetMapKeyReq;
import com.work.api.open.model.GetMapKeyResp;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.GetNowTimestampResp;
import com.work.api.open.model.GetPushKeyResp;
import com.work.api.open.model.GetSalePhoneReq;
import com.work.api.open.model.GetSalePhoneResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.GetWorkflowUserReq;
import com.work.api.open.model.GoodsReq;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.ListCompanyByUserResp;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.ListCountryReq;
import com.work.api.open.model.ListCountryResp;
import com.work.api.open.model.ListDriverReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.ListExpenseTypeReq;
import com.work.api.open.model.ListExpenseTypeResp;
import com.work.api.open.model.ListFileReq;
import com.work.api.open.model.ListFileResp;
import com.work.api.open.model.ListGoodsByTaskReq;
import com.work.api.open.model.ListGoodsByTaskResp;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.ListLeaveTypeReq;
import com.work.api.open.model.ListLeaveTypeResp;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.ListStopReq;
import com.work.api.open.model.ListStopResp;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.ListWorkDetailReq;
import com.work.api.open.model.ListWorkDetailResp;
import com.work.api.open.model.ListWorkTimeReq;
import com.work.api.open.model.ListWorkTimeResp;
import com.work.api.open.model.LoginByLoginTokenReq;
import com.work.api.open.model.MaintenanceRepairsWorksReq;
import com.work.api.open.model.MaintenanceRepairsWorksResp;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.RegAndLoginReq;
import com.work.api.open.model.RejectSchedulingReq;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.UpdateTokenResp;

/**
 * desc: Api
 */
public class Solriria extends ApiClient {

    /**
     * Holds the shared client; it stays null until the first getSession call creates it, and later
     * calls reuse it.
     */
    private static Solriria INSTANCE;

    /**
     * Creates the instance on the first call only; every later call returns that same object, so
     * all callers share one ApiClient.
     */
    public static Solriria getSession() {
        if (INSTANCE == null) {
            INSTANCE = new Solriria();
        }
        return INSTANCE;
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(GetSmsCodeReq request, OnResultDataListener listener) {
        // Each call builds a new response object for requestGet, so no response instance is shared
        // between two calls.
        requestGet("user.getSmsCode", request, new GetSmsCodeResp(), listener);
    }

    /**
     * 登录
     */
    public void appLogin(AppLoginReq request, OnResultDataListener listener) {
        requestGet("user.appLogin", request, new AppLoginResp(), listener);
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(ForgetPasswordReq request, OnResultDataListener listener) {
        // The request type here is the same ForgetPasswordReq that changePassword takes; the two
        // methods differ only in the operation name.
        requestGet("user.forgetPassword", request, new BaseResp(), listener);
    }

    /**
     * 修改密码
     */
    public void changePassword(ForgetPasswordReq request, OnResultDataListener listener) {
        // Reuses ForgetPasswordReq for a password change. The only result type is BaseResp, so no
        // data comes back beyond what the base response carries.
        requestGet("user.changePassword", request, new BaseResp(), listener);
    }

    /**
     * 消息数量
     */
    public void countMsg(CountMsgReq request, OnResultDataListener listener) {
        // The count comes back in CountMsgResp; listMessage and getMessageFromId use the same
        // "message" module.
        requestGet("message.countMsg", request, new CountMsgResp(), listener);
    }

    /**
     * 更新token
     */
    public void updateToken(OnResultDataListener listener) {
        // Needs no input from the caller, so an empty BaseReq is sent. The result type is
        // UpdateTokenResp, the same one loginByLoginToken uses.
        requestGet("user.updateToken", new BaseReq(), new UpdateTokenResp(), listener);
    }

    /**
     * 系统消息列表
     */
    public void listMessage(ListMessageReq request, OnResultDataListener listener) {
        requestGet("message.listMessage", request, new ListMessageResp(), listener);
    }

    /**
     * 消息设置已读
     */
    public void readMessages(ReadMessageReq request, OnResultDataListener listener, Object... object) {
        // Any extra arguments are forwarded unchanged to requestGet after the listener. This
        // method adds nothing to them.
        requestGet("message.readMessages", request, new BaseResp(), listener, object);
    }

    /**
     * 单条消息详情
     */
    public void getMessageFromId(GetMessageFromIdReq request, OnResultDataListener listener) {
        // Fetches one message, given the id that GetMessageFromIdReq carries.
        requestGet("message.getMessageFromId", request, new GetMessageFromIdResp(), listener);
    }

    public void addExpense(AddExpenseReq request, OnResultDataListener listener) {
        // TextUtils.isEmpty is true for both null and "", so an id of null or "" sends
        // "approval.addExpense", while an id such as "42" sends "approval.resubmitApproval". The
        // request must not be null, because getId is called on it before anything is sent.
        requestGet(TextUtils.isEmpty(request.getId()) ? "approval.addExpense" : "approval.resubmitApproval", request, new BaseResp(), listener);
    }

    /**
     * 查询调度
     */
    public void getSchedulings(GetSchedulingsReq request, OnResultDataListener listener) {
        requestGet("driver.getSchedulings", request, new GetSchedulingsResp(), listener);
    }

    /**
     * 抢单数量
     */
    public void countGrab(CountGrabReq request, OnResultDataListener listener) {
        // The count result comes back as CountGrabResp, separate from the list that listGrab
        // fetches.
        requestGet("driver.countGrab", request, new CountGrabResp(), listener);
    }

    /**
     * 调度抢单列表
     */
    public void listGrab(ListGrabReq request, OnResultDataListener listener) {
        // The response type ListGrabResp is also reused by listByGroupSchId.
        requestGet("driver.listGrab", request, new ListGrabResp(), listener);
    }

    /**
     * 调度详情
     */
    public void getSchedulingFromId(GetSchedulingFromIdReq request, OnResultDataListener listener, Object... object) {
        // The Java name says "FromId" but the operation sent is "driver.getSchedulingDetail". The
        // extra arguments pass through to requestGet unchanged.
        requestGet("driver.getSchedulingDetail", request, new GetSchedulingFromIdResp(), listener, object);
    }

    /**
     * 图片配置
     */
    public void getImageConfig(OnResultDataListener listener, Object... object) {
        // Takes no request from the caller and sends an empty BaseReq. The optional arguments are
        // forwarded as they are.
        requestGet("operation.getImageConfig", new BaseReq(), new GetImageConfigResp(), listener, object);
    }

    /**
     * 调度状态流转
     */
    public void updateSchedulingStatus(UpdateSchedulingStatusReq request, OnResultDataListener listener) {
        // UpdateSchedulingStatusReq is shared by four operations in this class: this one,
        // updateTaskStatusByDriver, updateStatus and updateDriverStatus. Changing that type
        // affects all of them.
        requestGet("driver.updateSchedulingStatus", request, new BaseResp(), listener);
    }

    public void updateTaskStatusByDriver(UpdateSchedulingStatusReq request, OnResultDataListener listener) {
        // Uses the same request type as updateSchedulingStatus but targets the "goodsTask" module
        // rather than "driver".
        requestGet("goodsTask.updateTaskStatusByDriver", request, new BaseResp(), listener);
    }

    public void startScheduling(StartSchedulingReq request, OnResultDataListener listener) {
        // Only success or failure comes back, through BaseResp.
        requestGet("driver.startScheduling", request, new BaseResp(), listener);
    }

    public void grabScheduling(GrabSchedulingReq request, OnResultDataListener listener) {
        // Like startScheduling, the result is just a BaseResp.
        requestGet("driver.grabScheduling", request, new BaseResp(), listener);
    }

    public void getExpenseByUser(ExpenseByUserReq request, OnResultDataListener listener) {
        // Fetches expense records for a user. The operation is in the "expense" module, while
        // adding one goes through "approval".
        requestGet("expense.getExpenseByUser", request, new ExpenseByUserResp(), listener);
    }

    public void downFile(DownFileReq request, OnResultDataListener listener) {
        // Goes through requestDownFile, which takes no operation name, rather than requestGet.
        // DownFileResp is the object the result is handed back in.
        requestDownFile(request, new DownFileResp(), listener);
    }

    public void updateScheduling(UpdateSchedulingReq request, OnResultDataListener listener) {
        // Sent with requestPost rather than requestGet, as are addMaintenance and
        // updateGoodsByDriver.
        requestPost("driver.updateScheduling", request, new BaseResp(), listener);
    }

    public void profile(ProfileReq request, OnResultDataListener listener) {
        // The profile result is parsed into ProfileResp.
        requestGet("driver.profile", request, new ProfileResp(), listener);
    }

    public void listExpenseType(ListExpenseTypeReq request, OnResultDataListener listener) {
        requestGet("expenseType.listExpenseType", request, new ListExpenseTypeResp(), listener);
    }

    public void listVehicle(ListVehicleReq request, OnResultDataListener listener) {
        requestGet("vehicle.listVehicle", request, new ListVehicleResp(), listener);
    }

    public void listManager(ListManagerReq request, OnResultDataListener listener) {
        requestGet("manager.listManager", request, new ListManagerResp(), listener);
    }

    public void getExpenseFromId(GetExpenseFromIdReq request, OnResultDataListener listener) {
        // Fetches one expense by the id in GetExpenseFromIdReq.
        requestGet("expense.getExpenseFromId", request, new GetExpenseFromIdResp(), listener);
    }

    public void getApproval(GetApprovalReq request, OnResultDataListener listener) {
        // Approval data comes back in GetApprovalResp; cancelApproval is the matching cancel call.
        requestGet("approval.getApproval", request, new GetApprovalResp(), listener);
    }

    public void noticeContacts(NoticeContactsReq request, OnResultDataListener listener) {
        // Takes the same NoticeContactsReq as noticePhone; the two differ only in the operation
        // name.
        requestGet("driver.noticeContacts", request, new BaseResp(), listener);
    }

    public void noticePhone(NoticeContactsReq request, OnResultDataListener listener) {
        // Uses the same request type as noticeContacts and returns only a BaseResp.
        requestGet("driver.noticePhone", request, new BaseResp(), listener);
    }

    public void getLeaveByUser(GetLeaveByUserReq request, OnResultDataListener listener) {
        requestGet("leave.getLeaveByUser", request, new GetLeaveByUserResp(), listener);
    }

    public void addLeave(AddLeaveReq request, OnResultDataListener listener) {
        // Follows the same rule as addExpense: an id that is null or "" sends "approval.addLeave",
        // and any other id sends "approval.resubmitApproval". This one is sent by GET.
        requestGet(TextUtils.isEmpty(request.getId()) ? "approval.addLeave" : "approval.resubmitApproval", request, new BaseResp(), listener);
    }

    public void listLeaveType(OnResultDataListener listener) {
        // Builds its own empty ListLeaveTypeReq, so callers supply only a listener.
        requestGet("leave.listLeaveType", new ListLeaveTypeReq(), new ListLeaveTypeResp(), listener);
    }

    public void getLeaveFromId(GetLeaveFromIdReq request, OnResultDataListener listener) {
        requestGet("leave.getLeaveFromId", request, new GetLeaveFromIdResp(), listener);
    }

    public void getMaintenanceByCreator(GetMaintenanceByCreatorReq request, OnResultDataListener listener) {
        // Lists maintenance records by creator; adding one goes through addMaintenance under the
        // "approval" module.
        requestGet("maintenance.getMaintenanceByCreator", request, new GetMaintenanceByCreatorResp(), listener);
    }

    public void addMaintenance(AddMaintenanceReq request, OnResultDataListener listener) {
        // Uses the same add-or-resubmit choice as addExpense and addLeave, but sends it with
        // requestPost instead of requestGet.
        requestPost(TextUtils.isEmpty(request.getId()) ? "approval.addMaintenance" : "approval.resubmitApproval", request, new BaseResp(), listener);
    }

    public void getMaintenanceFromId(GetMaintenanceFromIdReq request, OnResultDataListener listener) {
        requestGet("maintenance.getMaintenanceFromId", request, new GetMaintenanceFromIdResp(), listener);
    }

    public void getLatestApp(GetLatestAppReq request, OnResultDataListener listener) {
        // The latest app information comes back in GetLatestAppResp.
        requestGet("appUpdate.getLatestApp", request, new GetLatestAppResp(), listener);
    }

    public void listByGroupSchId(ListByGroupSchIdReq request, OnResultDataListener listener) {
        // Parses into ListGrabResp, the same response type listGrab uses.
        requestGet("scheduling.listByGroupSchId", request, new ListGrabResp(), listener);
    }

    public void listBroadcast(ListBroadcastReq request, OnResultDataListener listener) {
        // The operation string spells "BroadCast" with a capital C and the module as
        // "adminBroadCast", unlike the Java method name; the string is sent as written.
        requestGet("adminBroadCast.listBroadCast", request, new ListBroadcastResp(), listener);
    }

    public void listOilCard(ListOilCardReq request, OnResultDataListener listener) {
        requestGet("oilCard.listOilCard", request, new ListOilCardResp(), listener);
    }

    public void listWorkTime(OnResultDataListener listener) {
        // Like listLeaveType, builds an empty request itself and takes only a listener.
        requestGet("workTime.listWorkTime", new ListWorkTimeReq(), new ListWorkTimeResp(), listener);
    }

    public void addWorkDetail(AddWorkDetailReq request, OnResultDataListener listener) {
        // Adds one work detail and returns a BaseResp; listWorkDetail reads them back.
        requestGet("workDetail.addWorkDetail", request, new BaseResp(), listener);
    }

    public void listWorkDetail(ListWorkDetailReq request, OnResultDataListener listener) {
        requestGet("workDetail.listWorkDetail", request, new ListWorkDetailResp(), listener);
    }

    public void listStop(ListStopReq request, OnResultDataListener listener) {
        // ListStopReq and ListStopResp are also used by maintenanceManufactor.
        requestGet("stop.listStop", request, new ListStopResp(), listener);
    }

    public void maintenanceManufactor(ListStopReq request, OnResultDataListener listener) {
        // Reuses the stop list request and response types for the "maintenanceManufactor.list"
        // operation, so both lists are parsed the same way.
        requestGet("maintenanceManufactor.list", request, new ListStopResp(), listener);
    }

    public void listRepairs(MaintenanceRepairsWorksReq request, OnResultDataListener listener, Object... object) {
        // listRepairs and listWorks share MaintenanceRepairsWorksReq and
        // MaintenanceRepairsWorksResp and differ only in the operation name. Both forward the
        // extra arguments.
        requestGet("maintenance.listRepairs", request, new MaintenanceRepairsWorksResp(), listener, object);
    }

    public void listWorks(MaintenanceRepairsWorksReq request, OnResultDataListener listener, Object... object) {
        // Same types and pass-through of extra arguments as listRepairs, aimed at
        // "maintenance.listWorks".
        requestGet("maintenance.listWorks", request, new MaintenanceRepairsWorksResp(), listener, object);
    }

    public void listGoodsTask(GetSchedulingsReq request, OnResultDataListener listener) {
        // Takes a GetSchedulingsReq, the same request type as getSchedulings, but sends it to
        // "goodsTask.listGoodsTask" and parses ListGoodsTaskResp.
        requestGet("goodsTask.listGoodsTask", request, new ListGoodsTaskResp(), listener);
    }

    public void listGoodsByTask(ListGoodsByTaskReq request, OnResultDataListener listener) {
        // Lists goods for a task; the task is named in the ListGoodsByTaskReq.
        requestGet("goods.listGoodsByTask", request, new ListGoodsByTaskResp(), listener);
    }

    public void updateStatus(UpdateSchedulingStatusReq request, OnResultDataListener listener, Object... object) {
        // The goods-level status update; it shares its request type with the scheduling, task and
        // driver status updates and forwards extra arguments.
        requestGet("goods.updateStatus", request, new BaseResp(), listener, object);
    }

    public void getGoodsFromCode(GetGoodsFromCodeReq request, OnResultDataListener listener) {
        // getGoodsFromCode, getGoodsFromId and getGoodsProfileByDriverTaskId all take
        // GetGoodsFromCodeReq and parse GetGoodsFromCodeResp, so one response shape serves all
        // three lookups.
        requestGet("goods.getGoodsFromCode", request, new GetGoodsFromCodeResp(), listener);
    }

    /**
     * 运单详情
     */
    public void getGoodsFromId(GetGoodsFromCodeReq request, OnResultDataListener listener) {
        requestGet("goods.getGoodsFromId", request, new GetGoodsFromCodeResp(), listener);
    }

    public void updateGoodsByDriver(GoodsReq request, OnResultDataListener listener) {
        // Sent by requestPost with a GoodsReq body.
        requestPost("goods.updateGoodsByDriver", request, new BaseResp(), listener);
    }

    public void getGoodsProfileByDriverTaskId(GetGoodsFromCodeReq request, OnResultDataListener listener) {
        // The third goods lookup that shares GetGoodsFromCodeReq and GetGoodsFromCodeResp.
        requestGet("goods.getGoodsProfileByDriverTaskId", request, new GetGoodsFromCodeResp(), listener);
    }

    public void listCountry(ListCountryReq request, OnResultDataListener listener) {
        // Fetches the country list into ListCountryResp.
        requestGet("country.listCountry", request, new ListCountryResp(), listener);
    }

    public void getSInfo(OnResultDataListener listener) {
        // Sends an empty BaseReq to "user.getSInfo" and parses the result as AliPhoneResp.
        requestGet("user.getSInfo", new BaseReq(), new AliPhoneResp(), listener);
    }

    public void regAndLogin(RegAndLoginReq request, OnResultDataListener listener) {
        // Returns AppLoginResp, the same result type as appLogin.
        requestGet("user.regAndLogin", request, new AppLoginResp(), listener);
    }


    public void getWorkflowUserList(GetWorkflowUserReq request, OnResultDataListener listener) {
        // Reuses ListManagerResp, so workflow users are parsed with the same shape as
        // listManager's results.
        requestGet("manager.getWorkflowUserList", request, new ListManagerResp(), listener);
    }

    public void addFeedback(AddFeedbackReq request, OnResultDataListener listener) {
        // Submits feedback and returns only a BaseResp.
        requestGet("feedback.addFeedback", request, new BaseResp(), listener);
    }

    public void logout() {
        // Passes null as the listener, so this method gives the caller no result callback.
        requestGet("user.logout", new BaseReq(), new BaseResp(), null);
    }

    public void cancelApproval(CancelApprovalReq request, OnResultDataListener listener) {
        // Cancels an approval; it pairs with the add and resubmit operations in the same
        // "approval" module.
        requestGet("approval.cancelApproval", request, new BaseResp(), listener);
    }

    public void activityLog(String activityName, String button) {
        // Builds the request from the two strings given and sends it with a null listener, so the
        // caller gets no result. Either string is set on the request as given.
        ActivityLogReq activityLogReq = new ActivityLogReq();
        activityLogReq.setActivityName(activityName);
        activityLogReq.setButton(button);
        requestGet("activityLog.add", activityLogReq, new BaseResp(), null);
    }

    public void updatePhone(AppLoginReq request, OnResultDataListener listener) {
        // Takes AppLoginReq, the login request type, for a phone change, and returns only a
        // BaseResp.
        requestGet("user.updatePhone", request, new BaseResp(), listener);
    }

    public void getNowTimestamp(OnResultDataListener listener, Object... object) {
        // Sends an empty BaseReq and forwards any extra arguments, as getImageConfig does.
        requestGet("operation.getNowTimestamp", new BaseReq(), new GetNowTimestampResp(), listener, object);
    }

    public void carCircleTypeList(OnResultDataListener listener) {
        // Builds its own empty CarCircleTypeListReq; the caller passes only the listener.
        requestGet("carCircleType.list", new CarCircleTypeListReq(), new CarCircleTypeListResp(), listener);
    }

    public void updateDriverStatus(UpdateSchedulingStatusReq request, OnResultDataListener listener) {
        // The fourth operation that takes UpdateSchedulingStatusReq, here aimed at
        // "driver.updateDriverStatus".
        requestGet("driver.updateDriverStatus", request, new BaseResp(), listener);
    }

    public void computeFee(ComputeFeeReq request, OnResultDataListener listener) {
        // The fee result comes back in ComputeFeeResp.
        requestGet("scheduling.computeFee", request, new ComputeFeeResp(), listener);
    }

    public void rejectScheduling(RejectSchedulingReq request, OnResultDataListener listener) {
        // Rejects a scheduling and returns only a BaseResp.
        requestGet("driver.rejectScheduling", request, new BaseResp(), listener);
    }

    public void listCompanyByUser(OnResultDataListener listener) {
        // Needs no caller input and sends an empty BaseReq.
        requestGet("company.listCompanyByUser", new BaseReq(), new ListCompanyByUserResp(), listener);
    }

    public void loginByLoginToken(LoginByLoginTokenReq request, OnResultDataListener listener, Object... object) {
        // Parses into UpdateTokenResp, the same type updateToken uses, and forwards extra
        // arguments.
        requestGet("user.loginByLoginToken", request, new UpdateTokenResp(), listener, object);
    }

    public void getMapKey(GetMapKeyReq request, OnResultDataListener listener) {
        // The map key result comes back in GetMapKeyResp.
        requestGet("monitor.getMapKey", request, new GetMapKeyResp(), listener);
    }

    public void getSalePhone(GetSalePhoneReq request, OnResultDataListener listener) {
        // The phone result comes back in GetSalePhoneResp.
        requestGet("company.getSalePhone", request, new GetSalePhoneResp(), listener);
    }

    public void getAddressesSingle(GetAddressesReq request, OnResultDataListener listener) {
        // The operation is in the "oilCost" module even though the method and types speak of
        // addresses.
        requestGet("oilCost.getAddressesSingle", request, new GetAddressesResp(), listener);
    }

    /**
     * 文件列表
     */
    public void listFile(ListFileReq request, OnResultDataListener listener) {
        // The operation string has a capital "L" in "ListFile", unlike most other action names
        // here; it is sent as written.
        requestGet("file.ListFile", request, new ListFileResp(), listener);
    }

    public void listDriver(ListDriverReq request, OnResultDataListener listener) {
        // Fetches the driver list into ListDriverResp.
        requestGet("driver.listDriver", request, new ListDriverResp(), listener);
    }

    public void listContacts(ListContactsReq request, OnResultDataListener listener) {
        // Fetches contacts into ListContactsResp.
        requestGet("contacts.listContacts", request, new ListContactsResp(), listener);
    }

    public void getPushKey(OnResultDataListener listener) {
        // Takes no request from the caller and sends an empty BaseReq to "jPush.getPushKey".
        requestGet("jPush.getPushKey", new BaseReq(), new GetPushKeyResp(), listener);
    }

}
