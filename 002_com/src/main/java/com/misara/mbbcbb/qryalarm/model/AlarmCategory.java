/*
 * Maps alarm category codes to named constants and back: each constant carries a fixed integer
 * code, and getAlarmCategory turns a received code into its constant.
 */
package com.misara.mbbcbb.qryalarm.model;

public enum AlarmCategory {
    /*自定义*/
    NONE(0),
    /*普通告警，上报并入库 */
    NEWALARM(1),
    /*清除告警，上报并处理已产生告警 */
    CLEAREDALARM(2),
    /*普通事件 */
    EVENT(3),
    /*定制-升级*/
    NOTIFYCHANGEALARM(4),
    /*定制-确认 */
    ACK(5),
    /*定制-取消确认*/
    UNACK(6),
    /*定制-其他变更*/
    OTHER_CHANGE(7),
    /*定制-被对接系统抑制的告警 抑制新告警*/
    SUPPRESSNEW(105),
    /*定制-被对接系统抑制的告警 清除历史告警*/
    SUPPRESSCLEAR(106),

    /*根源告警，带有根源原因的新增告警*/
    RCA_NEW(111),
    /*根源清除告警，带有根源原因的清除告警*/
    RCA_CLEARED(112),
    /*定制-根源告警升级 */
    RCA_NOTIFY_CHANGE(113),
    /*定制-根源告警确认*/
    RCA_ACK(114),
    /*定制-根源告警取消确认 */
    RCA_UNACK(115),
    /*定制-其他变更*/
    RCA_OTHER_CHANGE(116),
    /*定制-根源告警老化 */
    RCA_DISCARD(117),

    /*定制-将告警事件存入恢复表*/
    DB_SHIELD_EVENT(201),
    /*定制-将普通告警存入恢复表*/
    DB_SHIELD_ALARM(202),
    //*定制-抑制的新告警存历史表*/
    DB_SUPPRESS_NEW_ALARM(203),
    //*定制-聚合告警存数据库 第一次发现开始聚合，插入到当前表*/
    DB_AGGRED(204),
    /*定制-聚合确认或聚合取消确认更新当前表*/
    DB_AGGRE(205),
    //定制-对接系统抑制的清除非正常时跟普通清除一样*/
    DEL_MATCH(206),
    DEL_MERGEMATCH(207),
    //*定制-需要抑制的清除告警更新恢复时间*/
    DB_SUPPRESS_CLEAR_ALARM(208),
    //*定制-聚合清除告警存数据库走普通清除流程*/
    DB_CLEAR_AGGRE(209),
    /*定制-聚合新增上报*/
    DB_REPORT_AGGRE_NEW(210),
    /*定制-聚合清除上报 将带有该iMasterFmAlarm的保存到恢复表，但是不做上报*/
    DB_REPORT_AGGRE_CLEAR(211),
    /*定制-聚合告警存数据库第一次发现开始聚合，插入到当前表；如果自动确认为true，恢复成功后，聚合的子告警会被清除掉入到恢复表*/
    DB_REPORT_AUTOACK_AGGRECLEAR(212),
    EVENT_AS_ALARM(213);
    /**
     * The codes have gaps (0 to 7, 105 to 106, 111 to 117, 201 to 213), so a code cannot be taken
     * from ordinal().
     */
    private int intValue;
    private AlarmCategory(int intValue)
    {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
    /**
     * Scans the constants in declaration order and returns the first one whose code matches; any
     * code that matches none falls back to NONE. For example, 150 yields NONE, the same result as
     * an input of 0, so callers cannot tell the two apart.
     */
    public static AlarmCategory getAlarmCategory(int intValue) {
        for (AlarmCategory cate : AlarmCategory.values()) {
            if (cate.getIntValue() == intValue) {
                return cate;
            }
        }
        return NONE;
    }
}
