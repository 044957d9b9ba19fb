// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): only the members this app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** 1: sign-in (SendAuth), 2: share (SendMessageToWX). */
    public abstract int getType();
}
