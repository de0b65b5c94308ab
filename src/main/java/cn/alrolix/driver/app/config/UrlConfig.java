/*
 * Collects the relative service paths the app calls, each built by joining a prefix constant with
 * an endpoint, e.g. QtripString plus "/app/v1.0/getdriverorg" gives
 * "/qtrip/app/v1.0/getdriverorg". The prefix constants and final fields built only from them are
 * compile-time constants; non-final fields are computed once, in declaration order, at class
 * initialisation, and other code can reassign them. Paths ending in "+ ISMOCK" take ISMOCK's value
 * at that moment, "0", so changing ISMOCK afterwards leaves them unchanged. Every path here starts
 * with "/" and carries no scheme or host.
 */
package cn.alrolix.driver.app.config;

/**
 * 管理拼接的URI
 */
public class UrlConfig {
    /**
     * No other path in this class is built from this prefix.
     */
    public static final String BUS365URL =  "/bus365";

    //专线提供的工具定义的域名
    public static final String BusString =  "/drivermember/driver/v2.0";

    //专综提供的工具定义的域名
    public static final String QtripString =  "/qtrip";

    //演示模板定义的域名
    public static final String DRIVEURL =  "/driverplatform";

    //新模板定义的域名
    public static final String DRIVEMEMBER =  "/drivermember";

    /**
     * Carries no module prefix here, unlike the BusString and QtripString paths.
     */
    public static final String applylist = "/driver/applylist";

    /**
     * Like BUS365URL, no field in this class combines this prefix with an endpoint.
     */
    public static final String WYCURL ="/wyc";

    /**
     * Has no module or version segment and resolves to just "/getbusdriverauth".
     */
    public static final String getbusdriverauth = "/getbusdriverauth";

    //==================   巴士业务 =======================//
    public static final String BUS_CHECKTICKET_LIST_URL = BusString + "/checkdetail/schedulepricequery";
    /**
     * Resolves to "/drivermember/driver/v2.0/checkticketstationquery"; every BUS_ path in this
     * block shares BusString, so changing that prefix moves them all.
     */
    public static final String BUS_CHECK_TICKET_STATION_QUERY_URL = BusString + "/checkticketstationquery";
    /**
     * Gives "/drivermember/driver/v2.0/checkticket", a different path from driverCheckTicket,
     * which sits under QtripString.
     */
    public static final String BUS_CHECK_TICKET_URL = BusString + "/checkticket";
    /**
     * Resolves to "/drivermember/driver/v2.0/departinvoicequery".
     */
    public static final String BUS_DEPART_INVOICE_LIST_URL = BusString + "/departinvoicequery";
    public static final String BUS_HELP_QUERY_URL = BusString + "/helpquery";
    public static final String BUS_LOCATETATION_URL = BusString + "/locationstation";
    public static final String BUS_OPERATESCHEDULE_URL = BusString + "/operateschedule";
    /**
     * This path and the other three ending in "schedulepricequery" differ only in the segment
     * before it: "myjob" here, "check", "yyjh" and "checkdetail" in the others.
     */
    public static final String BUS_SCHEDUAL_LIST_URL = BusString + "/myjob/schedulepricequery";
    /**
     * Shares the "/check" segment with BUS_SCHEDULECHECKTICKETDETAIL_URL below.
     */
    public static final String BUS_SCHEDUAL_PLAN_LIST_FORCHECK_URL = BusString + "/check/schedulepricequery";
    public static final String BUS_SCHEDUAL_PLAN_LIST_URL = BusString + "/yyjh/schedulepricequery";
    /**
     * Resolves to "/drivermember/driver/v2.0/check/schedulecheckticketdetail".
     */
    public static final String BUS_SCHEDULECHECKTICKETDETAIL_URL = BusString + "/check/schedulecheckticketdetail";
    public static final String BUS_STATIONMENU_URL = BusString + "/userauthorityquery";
    /**
     * Differs from BUS_STATIONOUTCHECK_URL only by the trailing "query".
     */
    public static final String BUS_STATIONOUTCHECKQUERY_URL = BusString + "/stationoutcheckquery";
    public static final String BUS_STATIONOUTCHECK_URL = BusString + "/stationoutcheck";
    /**
     * Resolves to "/drivermember/driver/v2.0/departstationquery".
     */
    public static final String BUS_STATION_LIST_URL = BusString + "/departstationquery";
    public static final String BUS_STOP_SCHEDULE_REASON_URL = BusString + "/stopschedulereason";
    /**
     * Resolves to "/drivermember/driver/v2.0/vehiclequery".
     */
    public static final String BUS_VEHICLE_QUERY_URL = BusString + "/vehiclequery";

    /**
     * Must stay above every field that appends it: static initialisers run top to bottom, and a
     * field placed before this line would see null and get the text "null" appended. It is a
     * separate field from GlobalUrlConfig.ISMOCK.
     */
    public static String ISMOCK = "0";
    /**
     * 获取验证码
     */
    public static String captcha = QtripString + "/app/V1.0/captcha";
    /**
     * Uses DRIVEMEMBER rather than QtripString, giving "/drivermember/useraction/login"; the
     * login-related paths in this class mix both prefixes.
     */
    public static String driverlogin = DRIVEMEMBER + "/useraction/login";

    /**
     * 登录/注册
     */
    public static String driverloginregister = QtripString + "/app/V1.0/driverloginregister" + ISMOCK;

    /**
     * 获取机构详情
     */
    public static String getdriverorg = QtripString + "/app/v1.0/getdriverorg";

    /**
     * 退出登录
     */
    public static String driverlogout = QtripString + "/specialcar/driverlogin/logout";
    /**
     * 忘记密码
     */
    public static String forgetpassword = QtripString + "/app/V1.0/forgetpassword" + ISMOCK;

    /**
     * 修改密码
     */
    public static String driverchpassword = QtripString + "/specialcar/driverlogin/modifypassword";

    /**
     * 调度发车日程
     */
    public static String zx_dispatcherschedule = QtripString + "/app/v1.0/zx_dispatcherschedule";

    /**
     * 调度获取调车车辆
     */
    public static String zx_querydrivers = QtripString + "/app/v1.0/zx_querydrivers";

    /**
     * 预约排班
     */
    public static String zx_predriverdepart = QtripString + "/specialline/predriverdepart" + ISMOCK;

    /**
     * 重新分配车辆
     */
    public static String zx_reassignmentdrivers = QtripString + "/app/v1.0/zx_reassignmentdrivers" + ISMOCK;

    /**
     * 调度重新分配车辆
     */
    public static String zx_reassignmentvehicle = QtripString + "/app/v1.0/zx_reassignmentvehicle" + ISMOCK;

    /**
     * 发班详情
     */
    public static String zx_dispatcherScheduleDetail = QtripString + "/app/v1.0/zx_dispatcherScheduleDetail";

    /**
     * 获取座位信息
     */
    public static String zx_queryseatinfo = QtripString + "/app/v1.0/zx_queryseatinfo";

    /**
     * 调度预订座位
     */
    public static String zx_dispatcherreservedseat = QtripString + "/app/v1.0/zx_dispatcherreservedseat" + ISMOCK;

    /**
     * 通知搜索订单
     */
    public static String zx_dispatcherqueryticket = QtripString + "/app/v1.0/zx_dispatcherqueryticket";

    /**
     * 获取当前司机统计信息
     */
    public static String zx_driversstatistical = QtripString + "/app/v1.0/zx_driversstatistical";

    /**
     * 历史行程统计数据
     */
    public static String driverHistorySchedule = QtripString + "/app/v1.0/zx_drivershistoryschedule" + ISMOCK;

    /**
     * 待办班次列表
     */
    public static String zx_queryWillleaveOrder = QtripString + "/app/v1.0/zx_driversschedule";

    /**
     * No ISMOCK suffix, so it resolves exactly to "/qtrip/app/v1.0/zx_driversvehicle".
     */
    public static String zx_driversvehicle = QtripString + "/app/v1.0/zx_driversvehicle";

    /**
     * 司机发车
     */
    public static String driverdepart = QtripString + "/specialline/driverdepart" + ISMOCK;


    /**
     * 司机管理员发车
     */
    public static String drivermanagerdepart = QtripString + "/specialline/drivermanagerdepart" + ISMOCK;

    /**
     * 行程详情地址
     */
    public static String journeydetails = QtripString + "/app/v1.0/zx_driversscheduleprocess";

    /**
     * 我的行程打卡
     */
    public static String mytripclick = QtripString + "/app/v1.0/zx_driversarrivestation" + ISMOCK;

    /**
     * 生成乘车码
     */
    public static String driverssellqrcode = QtripString + "/app/v1.0/zx_driverssellqrcode";

    /**
     * 司机扫码检票接口
     */
    public static String driverCheckTicket = QtripString + "/app/v1.1/zx_driverCheckTicket" + ISMOCK;

    /**
     * 获取当前班次车辆
     */
    public static String zx_driverCheckTicket = QtripString + "/qtrip_zx_driverCheckTicket" + ISMOCK;

    /**
     * 获取单车订单列表
     */
    public static String zx_seachdriverorders = QtripString + "/app/v1.0/zx_seachdriverorders";

    /**
     * 扫码之后查询单边车
     */
    public static String zx_checkedticketpassengerlist = QtripString + "/app/v1.0/zx_checkedticketpassengerlist";

    /**
     * 座公发车日程
     */
    public static String zx_scheduleDetail = QtripString + "/app/v1.0/zx_dispatcherScheduleDetail";
    /**
     * 检票所属车辆
     */
    public static String zx_flowcheckticketbelongvehicle = QtripString + "/app/v1.0/flowcheckticketbelongvehicle";
    /**
     * 打卡准备
     */
    public static String zx_preparecheckin = QtripString + "/app/v1.0/preparecheckin";

    /**
     * 打卡
     */
    public static String zx_checkin = QtripString + "/app/v1.0/checkin";

    /**
     * 车辆最大统计
     */
    public static String zx_vehiclemaxcheckinlog = QtripString + "/app/v1.0/vehiclemaxcheckinlog";

    /**
     * 获取待接单详情
     */
    public static String zc_waitingreceptionorder = QtripString + "/app/v1.0/zc_waitingreceptionorder";

    /**
     * 调度接单
     */
    public static String zc_receptionorder = QtripString + "/app/v1.0/zc_receptionorder";

    /**
     * 待派单订单详情
     */
    public static String zc_waitingdispachorder = QtripString + "/app/v1.0/zc_waitingdispachorder";

    /**
     * 查询已派车辆
     */
    public static String zc_querydrivers = QtripString + "/app/v1.0/zc_querydrivers";

    /**
     * 查询已派车辆详情
     */
    public static String zc_querydriversprocessdetail = QtripString + "/app/v1.0/zc_querydriversprocessdetail";

    /**
     * 调度发单
     */
    public static String zc_dispachorder = QtripString + "/app/v1.0/zc_dispachorder";

    /**
     * 已派单查询
     */
    public static String zc_alreadydispachorder = QtripString + "/app/v1.0/zc_alreadydispachorder";

    /**
     * 未完成订单
     */
    public static String zc_queryreassignmentdriversprocessdetail = QtripString + "/app/v1.0/zc_queryreassignmentdriversprocessdetail";

    /**
     * 重新指派订单
     */
    public static String zc_reassignmentorder = QtripString + "/app/v1.0/zc_reassignmentorder";

    /**
     * 已取消输入单号退款
     */
    public static String zc_alreadyrefundorder = QtripString + "/app/v1.0/zc_alreadyrefundorder";

    /**
     * 服务中订单
     */
    public static String zc_serviceinnerorder = QtripString + "/app/v1.0/zc_serviceinnerorder";

    /**
     * 获取车辆
     */
    public static String zc_driversvehicle = QtripString + "/app/v1.0/zc_driversvehicle";

    /**
     * 调度操作
     */
    public static String zc_driveroperation = QtripString + "/app/v1.0/zc_driveroperation";

    /**
     * 在途订单
     */
    public static String zc_ontheroadinnerorder = QtripString + "/app/v1.0/zc_ontheroadinnerorder";

    /**
     * 输入单号查询
     */
    public static String zc_driverorderdetail = QtripString + "/app/v1.0/zc_driverorderdetail";
    /**
     * 司机评价
     */
    public static String zc_driversaveassessment = QtripString + "/app/V1.0/drivers/specialcar/saveassessment";
    /**
     * 日统计功能
     */
    public static String zc_driversstatistical = QtripString + "/app/v1.0/zc_driversstatistical";
    /**
     * 控卡恢复订单状态
     */
    public static String zc_finishorder = QtripString + "/app/v1.0/zc_finishorder";

    /**
     * Neither manual-order path appends ISMOCK; this one is "/qtrip/app/v1.0/zc_manualorderpay".
     */
    public static String zc_manualorderpay = QtripString + "/app/v1.0/zc_manualorderpay";
    /**
     * Resolves to "/qtrip/app/v1.0/zc_manualorderstatus".
     */
    public static String zc_manualorderstatus = QtripString + "/app/v1.0/zc_manualorderstatus";

    /**
     * 到站
     */
    public static String driverreach = QtripString + "/specialline/driverreach" + ISMOCK;

    /**
     * 运营机构设置发车站
     */
    public static String startStationUrl = "/public/thirdpart/driver/start-station.html";

    /**
     * 导航地址
     */
    public static String zc_direction = "/qtrip/direction";

    /**
     * 上车
     */
    public static String putdaddress = QtripString + "/specialcar/putdaddress" + ISMOCK;
    /**
     * 提交乘客行李
     */
    public static String print = QtripString + "/specialline/print" + ISMOCK;


    /**
     * 查询车辆已下车的乘客信息
     */
    public static String queryoffstationticket = QtripString + "/app/v1.0/zx_queryoffstationticket" + ISMOCK;

    /**
     * 查询当前专车订单
     */
    public static String customcar_querydzbcorders = QtripString + "/app/V2.0/dzbc/driver/querydzbcorders";

    /**
     * 查询当前专车订单详情
     */
    public static String customcar_querydzbcorderdetail = QtripString + "/app/V2.0/dzbc/driver/querydzbcorderdetail";

    /**
     * 修改当前订单状态
     */
    public static String customcar_changeorderstatus = QtripString + "/app/V2.0/dzbc/driver/changeorderstatus";

    /**
     * 上传司机地理位置
     */
    public static String customcar_uploadlocation = QtripString + "/app/V2.0/dzbc/driver/uploadlocation";

    /**
     * 订单完成确认乘客上车
     */
    public static String customcar_clockin = QtripString + "/app/V2.0/dzbc/driver/clockin";

    /**
     * 司机对本订单进行评分
     */
    public static String customcar_setscore = QtripString + "/app/V2.0/dzbc/driver/setscore";
    /**
     * 首页收入
     */
    public static String statisticalinfo = QtripString + "/app/V2.0/dzbc/driver/statisticalinfo" + ISMOCK;


    //机构调度
    public static final String vehicleseatbrand = QtripString + "/app/V3.0/dzbc/dispatch/awaitquote/vehiclebrand";
    /**
     * Final and built only from constants, so the compiler folds it to
     * "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/vehicleseat".
     */
    public static final String vehicleseat = QtripString + "/app/V3.0/dzbc/dispatch/awaitquote/vehicleseat";
    /**
     * Shares the "awaitquote" parent segment with vehicleseatbrand and vehicleseat.
     */
    public static final String savequote = QtripString + "/app/V3.0/dzbc/dispatch/awaitquote/savequote";
    /**
     * Resolves to "/qtrip/app/V3.0/dzbc/dispatch/awaitquote/removequote".
     */
    public static final String removequote = QtripString + "/app/V3.0/dzbc/dispatch/awaitquote/removequote";

    //待接单
    public static String awaitquoteorder = QtripString + "/app/V3.0/dzbc/dispatch/awaitquoteorder";
    //待接单详情
    public static String awaitquoteorderdetail = QtripString + "/app/V3.0/dzbc/dispatch/awaitquoteorderdetail";
    //待报价订单列表
    public static final String awaitquotelist = QtripString + "/app/V3.0/dzbc/dispatch/awaitquotelist";
    //待服务订单列表
    public static String pendingorder = QtripString + "/app/V3.0/dzbc/dispatch/pendingorder";
    //服务中订单列表
    public static String pendedorder = QtripString + "/app/V3.0/dzbc/dispatch/pendedorder";
    //已取消
    public static String cancelorder = QtripString + "/app/V3.0/dzbc/dispatch/cancelorder";
    //首页订单数量统计
    public static String statisticordernum = QtripString + "/app/V3.0/dzbc/statisticordernum";
    //派单
    public static final String customcar_assignorder = QtripString + "/app/V3.0/dzbc/dispatch/assignorder";
    //选择司机
    public static final String customcar_pendorderselectdriver = QtripString + "/app/V3.0/dzbc/dispatch/pendorderselectdriver";
    //选择车辆
    public static final String customcar_pendorderselectvehicle = QtripString + "/app/V3.0/dzbc/dispatch/pendorderselectvehicle";
    //选择费用
    public static final String pendorderselectcharge = QtripString + "/app/V1.0/dzbc/dispatch/pendorderselectcharge";

    /**
     * Resolves to "/qtrip/app/V3.0/dzbc/dispatch/pendorderdetail".
     */
    public static final String customcar_pendorderdetail = QtripString + "/app/V3.0/dzbc/dispatch/pendorderdetail";
    /**
     * Differs from customcar_pendorderdetail only by "quote" in the last segment.
     */
    public static final String customcar_pendorderquotedetail = QtripString + "/app/V3.0/dzbc/dispatch/pendorderquotedetail";


    /**
     * Declared final, but because ISMOCK is not a constant it is computed at class initialisation,
     * giving "/phoneparam0" with no module prefix.
     */
    public final static String phoneparam = "/phoneparam" + ISMOCK;

    //附加费
    public final static String chargetail = QtripString + "/app/V1.0/dzbc/dispatch/chargetail";

    /**
     * Uses an upper-case "V1.0" segment, while querySpecialrefund below uses "v1.0"; each path
     * keeps its case exactly as written.
     */
    public final static String chargetaildetail = QtripString + "/app/V1.0/dzbc/dispatch/chargetaildetail";
    /**
     * Resolves to "/qtrip/app/V1.0/dzbc/dispatch/chargetailpayqrcode".
     */
    public final static String chargetailpayqrcode = QtripString + "/app/V1.0/dzbc/dispatch/chargetailpayqrcode";
    /**
     * Non-final, so other code can replace it; resolves to "/qtrip/app/v1.0/querySpecialrefund".
     */
    public static String querySpecialrefund = QtripString+"/app/v1.0/querySpecialrefund";
    /**
     * The endpoint is longer than the field name: it resolves to
     * "/qtrip/app/v1.0/refundTickeOperator".
     */
    public static  String refundTicke=QtripString+"/app/v1.0/refundTickeOperator";


    //==================   专线调度 =======================//
    //查询编排
    public static final  String  QUERY_FLOW_SCHEDULES=QtripString+"/app/v1.0/zx_queryFlowSchedules";
    /**
     * Resolves to "/qtrip/app/v1.0/zx_driverreassignmentflow".
     */
    public static final  String  DRIVER_REASSIGNMENT_FLOW=QtripString+"/app/v1.0/zx_driverreassignmentflow";
    /**
     * Unlike its neighbours, the endpoint has no "zx_" prefix:
     * "/qtrip/app/v1.0/driverscheduleonoff".
     */
    public static final  String  DRIVER_SCHEDULE_ON_AND_OFF=QtripString+"/app/v1.0/driverscheduleonoff";
    /**
     * The endpoint keeps its mixed case: "/qtrip/app/v1.0/driverScheduleDetail".
     */
    public static final  String  DRIVER_SCHEDULE_DETAIL=QtripString+"/app/v1.0/driverScheduleDetail";
    //==================   专线订票/团购票/取消预订 =======================//
    public static final  String  DRIVER_GROUP_TICKET_ORDER_PREPARE=QtripString+"/app/v1.0/driverGroupTicketOrderPrepare";
    /**
     * Each group-ticket path is QtripString plus "/app/v1.0/" plus the endpoint, here giving
     * "/qtrip/app/v1.0/driverGroupTicketOrderDetail".
     */
    public static final  String  DRIVER_GROUP_TICKET_ORDER_DETAIL=QtripString+"/app/v1.0/driverGroupTicketOrderDetail";
    /**
     * Resolves to "/qtrip/app/v1.0/driverGroupTicketCreateOrder".
     */
    public static final  String  DRIVER_GROUP_TICKET_CREATE_ORDER=QtripString+"/app/v1.0/driverGroupTicketCreateOrder";
    /**
     * Note the lower-case "pay" ending: "/qtrip/app/v1.0/driverGroupTicketpay".
     */
    public static final  String  DRIVER_GROUP_TICKET_PAY=QtripString+"/app/v1.0/driverGroupTicketpay";
    /**
     * Resolves to "/qtrip/app/v1.0/driverGroupTicketquerypaystatus".
     */
    public static final  String  DRIVER_GROUP_TICKET_QUERY_PAYS_TATUS=QtripString+"/app/v1.0/driverGroupTicketquerypaystatus";
    /**
     * Resolves to "/qtrip/app/v1.0/driverGroupTicketPayAgain", with a capital "P" unlike the pay
     * path above.
     */
    public static final  String  DRIVER_GROUP_TICKET_AGAIN_PAY=QtripString+"/app/v1.0/driverGroupTicketPayAgain";
    /**
     * Resolves to "/qtrip/app/v1.0/driverGroupTicketCancelOrder".
     */
    public static final  String  DRIVER_GROUP_TICKET_CANCEL_ORDER=QtripString+"/app/v1.0/driverGroupTicketCancelOrder";
    /**
     * Sits in the same "/qtrip/app/v1.0" folder as zx_checkin, resolving to
     * "/qtrip/app/v1.0/cancelcheckin".
     */
    public static final  String  CANCEL_CHECKIN=QtripString+"/app/v1.0/cancelcheckin";
    //==================   专线车辆发车管理（受控车辆、不受控车辆） =======================//
    public static final  String  CANCEL_DEPART=QtripString+"/specialline/canceldepart";
    //==================   短信发送 =======================//
    public static final  String  sendmessage=DRIVEMEMBER+"/useraction/sendmessage";
    //==================   动态短信登陆 =======================//
    public static final  String  dynamiclogin=DRIVEMEMBER+"/useraction/dynamiclogin";

    //==================   一机通登录 =======================//
    public static final  String  flashmobilelogin=DRIVEMEMBER+"/useraction/flashmobilelogin";

    //检验消息真实性
    public static final  String  verifymessage=DRIVEMEMBER+"/useraction/verifymessage";

    //==================   重置密码 =======================//
    public static final  String  resetpassword=DRIVEMEMBER+"/useraction/resetpassword";
    //==================   强制退出接口 =======================//
    public static final  String  forcelogout=DRIVEMEMBER+"/useraction/forcelogout";
    //==================   密码更新接口 =======================//
    public static final  String  updatepassword=DRIVEMEMBER+"/useraction/updatepassword";
    //==================   修改驾驶证 =======================//
    public static final  String  updatedrivinglicense=DRIVEMEMBER+"/useraction/updatedrivinglicense";
    //==================   修改网络车证 =======================//
    public static final  String  updatenetworkcarlicense=DRIVEMEMBER+"/useraction/updatenetworkcarlicense";
    //==================   修改车辆证照 =======================//
    public static final  String  updatevehiclelicense=DRIVEMEMBER+"/useraction/updatevehiclelicense";
    //==================   修改身份证 =======================//
    public static final  String  updateidcard=DRIVEMEMBER+"/useraction/updateidcard";
    //==================   司机用户信息 =======================//
    public static final  String  userinfo=DRIVEMEMBER+"/useraction/userinfo";
    //==================   获取RSA秘钥 =======================//
    public static final  String  getRSAData=DRIVEMEMBER+"/useraction/getrsadata";
    //==================   修改司机信息 =======================//
    public static final  String  updateuserinfo=DRIVEMEMBER+"/useraction/updateuserinfo";
    //==================   ocr识别 =======================//
    public static final  String  useraction=DRIVEMEMBER+"/useraction/ocr";
    //==================   获取推广验证码 =======================//
    public static final  String  promotion="/bus/interface/commonaction/accessgateway";

    /**
     * 消息列表查询接口
     */
    public static final String notifymessage = "/bus/interface/app/notifyMessage/queryAppNotifyMessage";
    /**
     * 更新消息是否已读地址
     */
    public static final String updatemessage = "/bus/interface/app/notifyMessage/updateAppNotifyMessageById";

    //==================   更新 =======================//
    public static final  String  reportschedules="/v1_0/reportschedules";
    //==================   取消预约 =======================//
    public static final  String  reportschedulescancel="/v1_0/reportschedulescancel";

    //==================   历史行程 =======================//
    public static final  String  historytrips="/driverplatform/driver/V1.0/historytrips";
    //==================   个人中心 =======================//
    public static final  String  statistics="/driverplatform/driver/V1.0/statistics";
    //==================   正在进行中的行程 =======================//
    public static final  String  trips="/driverplatform/driver/V1.0/trips";
    //==================   消息接口 =======================//
    public static final  String  certificatemessage="/driver/V1.0/certificatemessage";
    //==================   认证 =======================//
    public static final  String  identification="/driver/identification";
    //==================   司机端公共信息
    public static final  String  driverticketinfo="/driver/ticketinfo";
    //==================   司机端首页
    public static final  String  inithomepage="/driverplatform/driver/V1.0/inithomepage";
    //==================   司机端申请加入企业
    public final  static  String  joinenterprise="/driverplatform/driver/V1.0/joinenterprise";
    //==================   企业邀请码
    public final  static  String  enterpriseinvitecode="/driverplatform/driver/V1.0/enterpriseinvitecode";
    //==================   我的车辆
    public final  static  String  drivermyvehicle="/driver/myvehicle";
    //==================   申请车辆
    public final  static  String  driverapply="/driver/apply";
    //==================   取消预约车辆
    public final  static  String  applyvehicle="/apply/vehicle";
    //==================   我的车辆申请记录
    public final  static  String  applyvehiclename="/apply/bus";
    //==================   我的班次
    public final  static  String  drivermybus="/driver/mybus";
    //==================   新增接人班次
    public final  static  String  driverbus="/driver/bus";
    //==================   接送机查询接人班次
    public final  static  String  driversendbus="/driver/sendbus";
    //==================   送机查询接人班次，回人查询同行班次
    public final  static  String  driverbackbus="/driver/backbus";
    //==================   送客拨差价首次查询
    public final  static  String  drivercheckin="/driver/checkinticketreturn";
    //==================   每次提交
    public final  static  String  drivercheckback="/driver/checkback";
    //==================   回款记录报表
    public final  static  String  driverreceipt="/driver/receipt";
    //==================   送机回款报表,补差价回款报表
    public final  static  String  driverreceiptsendbus="/driver/receiptsendbus";
    //==================   回款报表（司机提交），送机补差价提交
    public final  static  String  driverreceiptdetail="/driver/receiptdetail";
    //==================   查询企业内司机日程
    public final  static  String  driverschedule="/driver/schedule";
    //==================   查询企业内班次详情
    public final  static  String  driverscheduledetail="/driver/scheduledetail";
    //==================   省市搜索
    public final  static  String searchcity="/country/searchcity";

}
