/*
 * Splits the raw string on semicolons and keeps the text inside the braces for the three known
 * keys. Pieces with any other prefix are ignored, and an empty input leaves all three fields null.
 */
package cn.com.do1.freeride.Pay;

import android.text.TextUtils;

/**
 * 支付宝同步返回的结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // This match needs the "={" so that "resultStatus={...}" never fills result, even
            // though both pieces start with "result".
            if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        // Rebuilds the same key={value} layout, printing null for any part that was never found.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text after "key={" up to the last "}". For example, "memo={ok}" yields "ok", and
     * braces inside a value survive because only the last one ends it.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
