package com.ixnovo.drinking.data;

/**
 * @说明 警告提醒模块数据类。
 */
public class WarningStatusData {
}
