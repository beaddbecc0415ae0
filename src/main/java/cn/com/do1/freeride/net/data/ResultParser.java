/*
 * Turns a server reply, given as a JSONObject or as JSON text, into exactly one of three
 * callbacks: parser, run from both constructors, reads resultMsg, resultCode and the optional
 * result. It then calls onSuccess(result) for code 0000, onTokenFail for 0007, and onFail(code,
 * message) for any other code or when a required field is missing. The callbacks run inside the
 * constructor, so a subclass receives them before its own constructor body and field initializers
 * have run.
 */
package cn.com.do1.freeride.net.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于网络数据处理的基类
 */
public abstract class ResultParser implements Serializable {
    /**
     * Server resultCode values that parser compares against; any code other than these two success
     * and token values is routed to onFail.
     */
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_FAIL    = "997";
    public static final String CODE_FAIL_TOKEN = "0007";
    JSONObject content;

    public ResultParser(JSONObject content) {
        this.content = content;
        parser();
    }

    /**
     * Text that is not valid JSON leaves content unset and reports onFail with code -1 before
     * parser runs.
     */
    public ResultParser(String content) {
        try {
            this.content = new JSONObject(content);
        } catch (JSONException e) {
            onFail("-1", "网络不给力");
        }
        parser();
    }

    private void parser() {
        String resultCode = "-1";
        String resultMsg = "服务器访问异常";
        String result = "";
        try {
            // resultMsg is read first, so a missing resultMsg leaves resultCode at "-1"; a missing
            // result is passed on as an empty string, e.g. {"resultCode":"0000","resultMsg":"ok"}
            // gives onSuccess("").
            resultMsg = content.getString("resultMsg");
            resultCode = content.getString("resultCode");
            result = content.optString("result", "");
        } catch (Exception e) {
            if (resultMsg != null) {
                onFail(resultCode, resultMsg);
            }
            return;
        }
        switch (resultCode) {
            case CODE_SUCCESS:
                onSuccess(result);
                break;
            case CODE_FAIL_TOKEN://TOKEN过期，重新登录
                onTokenFail();
                break;
            default:
                onFail(resultCode, resultMsg);
                break;

        }

    }

    public abstract void onSuccess(String result);

    public abstract void onFail(String resultCode, String resultMsg);

    public abstract void onTokenFail();
}
