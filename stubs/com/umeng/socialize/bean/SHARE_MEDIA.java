// Stand-in for the Umeng social SHARE_MEDIA: the platforms the project signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
