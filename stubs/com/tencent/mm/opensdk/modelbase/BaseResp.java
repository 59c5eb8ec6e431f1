/* Stand-in for the WeChat open SDK (plays WeChat's part in sign-in): WeChat's answer to a request. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
}
