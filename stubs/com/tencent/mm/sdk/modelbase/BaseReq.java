// Stand-in for WeChat's old SDK: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
