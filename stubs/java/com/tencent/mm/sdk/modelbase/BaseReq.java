// Stand-in for the WeChat SDK's BaseReq: a request WeChat sends to the app (none arrive here).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty in this stub, whereas the WeChat SDK's BaseReq is abstract and has transaction and openId
 * fields and checkArgs.
 */
public class BaseReq {
}
