// Stand-in for the Alipay SDK (no registry serves it): billing through Alipay. pay answers, in
// Alipay's "resultStatus={..};memo={..};result={..}" form, 6001 (cancelled, unpaid) unless a test
// has called answerPaidForTest(true) (9000, paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid;

    /**
     * The activity is ignored here; the real SDK shows its payment pages over it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: true makes Alipay answer payments paid, false unpaid. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Pays the signed order; called off the main thread, as Alipay requires. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
