/*
 * Collects the string identifiers of remote calls as public static final constants, each written
 * as a prefix, a dot and an action, such as "driver.listGrab". The constants are grouped loosely
 * by prefix: lookups, driver scheduling, work time, messages, user account, approvals, goods,
 * maintenance and a few keys. Most constant names repeat the action part, but several do not. The
 * string value, not the constant name, is what a caller passing one of these hands on. Changing a
 * value changes what every user of that constant gets.
 */
package com.work.api.open.contacts;

public final class ModeApi {
    /**
     * Plain list lookups, each on its own prefix.
     */
    public static final String listStop = "stop.listStop";
    public static final String listCountry = "country.listCountry";
    public static final String listManager = "manager.listManager";
    public static final String listGoodsTask = "goodsTask.listGoodsTask";

    public static final String getNowTimestamp = "operation.getNowTimestamp";
    public static final String getImageConfig = "operation.getImageConfig";

    public static final String listContacts = "contacts.listContacts";
    public static final String listCompanyByUser = "company.listCompanyByUser";
    public static final String getSalePhone = "company.getSalePhone";

    public static final String listVehicle = "vehicle.listVehicle";

    /**
     * Driver group: every value here uses the "driver" prefix, including the scheduling actions
     * such as grab, start, update and reject.
     */
    public static final String listDriver = "driver.listDriver";
    /**
     * The action part is the bare word "profile", with no verb, unlike the rest of this group.
     */
    public static final String profile = "driver.profile";
    public static final String getSchedulings = "driver.getSchedulings";
    /**
     * The constant is named getSchedulingFromId, but its action part is getSchedulingDetail; code
     * matching on the string must use the latter.
     */
    public static final String getSchedulingFromId = "driver.getSchedulingDetail";
    public static final String listGrab = "driver.listGrab";
    public static final String countGrab = "driver.countGrab";
    public static final String noticePhone = "driver.noticePhone";
    public static final String grabScheduling = "driver.grabScheduling";
    public static final String updateDriverStatus = "driver.updateDriverStatus";
    public static final String updateScheduling = "driver.updateScheduling";
    public static final String updateSchedulingStatus = "driver.updateSchedulingStatus";
    public static final String startScheduling = "driver.startScheduling";
    public static final String noticeContacts = "driver.noticeContacts";
    public static final String rejectScheduling = "driver.rejectScheduling";

    /**
     * workTime and workDetail are separate prefixes even though they sit together.
     */
    public static final String listWorkTime = "workTime.listWorkTime";
    public static final String listWorkDetail = "workDetail.listWorkDetail";
    public static final String addWorkDetail = "workDetail.addWorkDetail";

    public static final String countMsg = "message.countMsg";
    public static final String listMessage = "message.listMessage";
    public static final String getMessageFromId = "message.getMessageFromId";
    public static final String readMessages = "message.readMessages";
    /**
     * Kept with the messages, but it uses the adminBroadCast prefix, not message.
     */
    public static final String listBroadCast = "adminBroadCast.listBroadCast";

    public static final String computeFee = "scheduling.computeFee";
    public static final String listByGroupSchId = "scheduling.listByGroupSchId";

    /**
     * feedback and appUpdate have their own prefixes; the rest of this block shares the user
     * prefix.
     */
    public static final String addFeedback = "feedback.addFeedback";
    public static final String getLatestApp = "appUpdate.getLatestApp";
    public static final String changePassword = "user.changePassword";
    public static final String 	updateToken = "user.updateToken";
    public static final String getSInfo = "user.getSInfo";
    public static final String loginByLoginToken = "user.loginByLoginToken";
    public static final String regAndLogin = "user.regAndLogin";
    public static final String getSmsCode = "user.getSmsCode";
    public static final String forgetPassword = "user.forgetPassword";
    public static final String appLogin = "user.appLogin";
    public static final String logout = "user.logout";
    public static final String updatePhone = "user.updatePhone";

    /**
     * The approval prefix holds the add, get, cancel and resubmit actions; per-type lookups follow
     * under leave, expense and maintenance.
     */
    public static final String addLeave = "approval.addLeave";
    public static final String addExpense = "approval.addExpense";
    public static final String getApproval = "approval.getApproval";
    public static final String cancelApproval = "approval.cancelApproval";
    public static final String resubmitApproval = "approval.resubmitApproval";
    public static final String addMaintenance = "approval.addMaintenance";

    public static final String getLeaveByUser = "leave.getLeaveByUser";
    public static final String getLeaveFromId = "leave.getLeaveFromId";
    public static final String listLeaveType = "leave.listLeaveType";

    public static final String getExpenseByUser = "expense.getExpenseByUser";
    public static final String getExpenseFromId = "expense.getExpenseFromId";
    /**
     * The type list uses the expenseType prefix, not expense.
     */
    public static final String listExpenseType = "expenseType.listExpenseType";

    /**
     * Filed beside the approval lookups but uses the manager prefix.
     */
    public static final String getWorkflowUserList = "manager.getWorkflowUserList";

    /**
     * The value ends in the bare action "add", which does not match the constant name.
     */
    public static final String 	activityLog = "activityLog.add";


    public static final String getAddressesSingle = "oilCost.getAddressesSingle";

    public static final String getGoodsFromId = "goods.getGoodsFromId";
    public static final String getGoodsFromCode = "goods.getGoodsFromCode";
    public static final String getGoodsProfileByDriverTaskId = "goods.getGoodsProfileByDriverTaskId";
    public static final String listGoodsByTask = "goods.listGoodsByTask";
    /**
     * Despite its generic name, this value belongs to the goods prefix only.
     */
    public static final String updateStatus = "goods.updateStatus";
    public static final String updateGoodsByDriver = "goods.updateGoodsByDriver";

    public static final String updateTaskStatusByDriver = "goodsTask.updateTaskStatusByDriver";



    /**
     * The action is the bare "list"; maintenanceManufactor below follows the same pattern.
     */
    public static final String carCircleTypeList = "carCircleType.list";
    public static final String listOilCard = "oilCard.listOilCard";//拥有的油卡列表


    public static final String getMaintenanceFromId = "maintenance.getMaintenanceFromId";
    public static final String getMaintenanceByCreator = "maintenance.getMaintenanceByCreator";
    public static final String maintenanceManufactor = "maintenanceManufactor.list";
    public static final String listRepairs = "maintenance.listRepairs";
    public static final String listWorks = "maintenance.listWorks";


    /**
     * The action part is written "ListFile" with a capital L, unlike the constant name; keep the
     * value exactly as it stands.
     */
    public static final String listFile = "file.ListFile";

    /**
     * Two key lookups on separate prefixes, monitor and jPush.
     */
    public static final String getMapKey = "monitor.getMapKey";
    public static final String getPushKey = "jPush.getPushKey";


}
