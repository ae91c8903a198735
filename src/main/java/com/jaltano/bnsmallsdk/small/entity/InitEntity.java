/*
 * The startup reply handed over by MainModel.init: user id, time, share and ad app ids, and an
 * optional update block. Every field is private and has only a getter. Values therefore stay null
 * unless something sets them reflectively, such as the response parser.
 */
package com.jaltano.bnsmallsdk.small.entity;

public class InitEntity {
    private String uid;
    private String time;
    private String real_name;
    private String wxshare_appid;
    private String qqshare_appid;
    private String adcsj_appid;
    private Update update;

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public Update getUpdate() {
        return update;
    }

    /**
     * The nested update block keeps every value as a String, including state and update_type, so
     * callers compare text and not numbers.
     */
    public static class Update {
        private String state;
        private String update_type;
        private String msg;
        private String link;

        public String getState() {
            return state;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public String getMsg() {
            return msg;
        }

        public String getLink() {
            return link;
        }
    }
}
