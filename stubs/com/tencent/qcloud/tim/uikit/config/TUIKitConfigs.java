// Stand-in for Tencent TUIKit IM (com.tencent.qcloud.tim.uikit.config.TUIKitConfigs): the settings
// object TUIKit.getConfigs() hands back to TUIKit.init(); this app sets none of them.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
}
