/*
 * Receives a string result that a service sends back to the page.
 */
package cn.com.do1.freeride.H5.module;

public interface CallBackJs {

    void callback(String data);

}
