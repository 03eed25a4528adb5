/*
 * Stand-in for com.dotools.privacy.PrivacyPolicyActivity, the privacy-policy screen of a privacy
 * library that no registry serves. The real screen loads the policy as a web page; this one shows
 * its title and a line saying what it holds.
 */
package com.dotools.privacy;

public class PrivacyPolicyActivity extends OfflinePageActivity {

    @Override
    String pageTitle() {
        return "隐私政策";
    }

    @Override
    String pageLine() {
        return "隐私政策的网页说明本应用收集哪些信息、如何使用和保护这些信息，离线版本不加载该网页。";
    }
}
