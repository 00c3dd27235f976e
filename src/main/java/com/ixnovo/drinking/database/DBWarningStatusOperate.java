package com.ixnovo.drinking.database;

/**
 * @说明 警告提醒模块数据库操作类。
 */
public class DBWarningStatusOperate {
}
