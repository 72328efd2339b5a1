/*
 * Holds process-wide configuration and mutable session state as static fields. The server
 * addresses fall back to local defaults unless the JVM system properties chargingpile.server and
 * chargingpile.ws are set. HttpManager.send reads the session fields to stamp every request.
 */
package org.welvelio.chargingpile.common;

import org.welvelio.chargingpile.javabean.UserInfo;

/**
 * 全局常量与运行时状态
 */
public class Constants {

    /** 服务器地址（不以/结尾，接口路径以/index.php开头） */
    public static String MOBILE_SERVERS_URL = System.getProperty("chargingpile.server", "http://127.0.0.1:8090");
    /** 充电桩WebSocket地址 */
    public static final String CHARGE_WS_URL = System.getProperty("chargingpile.ws", "ws://127.0.0.1:48988/");
    public static final String TOKEN_PARAMS = "/index.php?token=";
    /**
     * The value is copied once, when the class initialises, so a later reassignment of
     * MOBILE_SERVERS_URL does not change this field.
     */
    public static String MOBILE_SERVERS_URL_TOKEN = MOBILE_SERVERS_URL;
    public static String token = "";

    /** 登录会话 */
    public static String USERMID = "";
    /**
     * HttpManager.send adds mid and token from USERMID and USERTOKEN to every request unless the
     * caller supplies them. Because these are not null, the empty defaults are still sent when no
     * one is logged in.
     */
    public static String USERTOKEN = "";
    public static String USERNAME = "";
    public static String USERID = "";
    public static UserInfo USERINFO;

    /** SharedPreferences键 */
    public static final String USER_FACE = "touxiang_path";
    public static final String MOBILE = "mobile";
    public static final String MONEY = "money";

    /** 微信开放平台 */
    public static final String APPWX_ID = "wx0000000000000000";
    public static final String APPWX_SECRET = "wxsecret";

    /** 当前状态：0 无，1 充电中，2 已预约 */
    public static int personalState = 0;
    /** 1 时打开充电状态页 */
    public static int isCharge = 0;
    /**
     * charge, fee, parking and the two stake ids share their names with fields of ChargeStateBean
     * and ChargeDetail. They stay null until assigned.
     */
    public static String charge;
    public static String fee;
    public static String parking;
    public static String main_stakeid;
    public static String self_stakeid;
}
