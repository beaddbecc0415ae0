package cn.com.do1.freeride.Model.Invite;

/**
 * 邀请活动信息
 */
public class SearchActivityInfoData {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String activityUrl;

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
