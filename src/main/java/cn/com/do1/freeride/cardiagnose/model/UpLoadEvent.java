/*
 * Carries the result of an upload: a success flag that is false unless set by the one-argument
 * constructor or the setter, and a response string that stays null until set.
 */
package cn.com.do1.freeride.cardiagnose.model;

public class UpLoadEvent {
    private boolean isUpLoadSucceed = false;
    private String response;

    public UpLoadEvent() {
    }

    public UpLoadEvent(boolean isUpLoadSucceed) {
        this.isUpLoadSucceed = isUpLoadSucceed;
    }

    public boolean isUpLoadSucceed() {
        return isUpLoadSucceed;
    }

    public void setUpLoadSucceed(boolean upLoadSucceed) {
        isUpLoadSucceed = upLoadSucceed;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
