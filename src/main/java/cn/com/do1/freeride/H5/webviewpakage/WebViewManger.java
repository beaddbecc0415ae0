package cn.com.do1.freeride.H5.webviewpakage;

/**
 * 旧的 WebView 管理类（WebViewActivity 只声明了这个类型的字段，JS 调用由 WebViewManger2 完成）
 */
public class WebViewManger {
}
