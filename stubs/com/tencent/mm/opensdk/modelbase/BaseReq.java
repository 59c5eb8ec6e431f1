/* Stand-in for the WeChat open SDK (plays WeChat's part in sign-in): a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
