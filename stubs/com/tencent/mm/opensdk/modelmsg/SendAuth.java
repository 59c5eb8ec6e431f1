/* Stand-in for the WeChat open SDK (plays WeChat's part in sign-in): the auth request and its answer. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The one-time code the app's server trades for the user, and the request's state. */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
