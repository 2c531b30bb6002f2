// Stand-in for the Umeng social UMSocialService (package as the project imports it): type only, no member is called.
package com.umeng.analytics.social;

public interface UMSocialService {
}
