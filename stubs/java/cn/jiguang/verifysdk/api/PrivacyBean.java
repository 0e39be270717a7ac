// Stand-in for the JiGuang one-click carrier sign-in SDK (cn.jiguang.verifysdk.api.PrivacyBean); the SDK is served by no registry,
// and this stand-in reports the service as unavailable so the app falls back to phone login.
package cn.jiguang.verifysdk.api;

/**
 * 授权页协议栏中的一份协议：名称、网址和名称前的分隔符。
 */
public class PrivacyBean {

    private final String mName;
    private final String mUrl;
    private final String mSeparator;

    public PrivacyBean(String name, String url, String separator) {
        mName = name;
        mUrl = url;
        mSeparator = separator;
    }
}
