/*
 * Builds a TLS SSLSocketFactory whose server-certificate checks go through a
 * LocalTrustStoreTrustManager made from the given Context. It also installs that factory as the
 * default for every HttpsURLConnection opened afterwards in the process. Each getInstance call
 * repeats the whole setup.
 */
package cn.com.do1.Volley;

import android.content.Context;

import cn.com.do1.tools.DebugLogUtil;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class MySSLSockeyFactory {

    private Context context;
    private SSLSocketFactory sslSocketFactory;

    public MySSLSockeyFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns the factory it just built; when setup throws, the stack trace is printed and the
     * field keeps whatever an earlier call stored.
     */
    public SSLSocketFactory getInstance(){

        try {
            /*得到SSL的上下文，协议选择为 TLS*/
            SSLContext sc = SSLContext.getInstance("TLS");
        /*在初始化时传入我们自定义的证书管理器。
        SSLContext.init第一个参数是证书KEY管理器，此处不用，直接传null；
        第二个参数是信任的证书管理器，用于客户端对服务端的证书验证，
        此处为 LocalTrustStoreTrustManager(context)
        */
            sc.init(null,
                    new TrustManager[]{ new LocalTrustStoreTrustManager(context)},
                    new SecureRandom());
           /*SSLSocketFactory 工厂类创建出的SSLSocket才被允许连接使用SSL的地址*/
            sslSocketFactory = sc.getSocketFactory();
           /*设置 HttpsURLConnection 默认使用的SSLSocketFactory*/
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLogUtil.d("MYCARS", "sslsf" + sslSocketFactory.toString());
        return sslSocketFactory;
    }


}
