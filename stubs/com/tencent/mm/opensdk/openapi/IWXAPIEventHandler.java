/* Stand-in for the WeChat open SDK (plays WeChat's part in sign-in): the app's entry that WeChat answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
