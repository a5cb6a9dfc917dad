/*
 * Entry activity that inherits all of its WeChat share handling from the Baidu social SDK's
 * WeixinShareActivity and passes handleIntent straight to it.
 */
package com.example.smartcc_119.wxapi;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

public class WXEntryActivity extends WeixinShareActivity
{
    private static final String TAG = "WXEntryActivity";

    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
