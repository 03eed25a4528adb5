/*
 * Stand-in for com.dotools.privacy.AgreementActivity, the user-agreement screen of a privacy
 * library that no registry serves. The real screen loads the agreement as a web page; this one
 * shows its title and a line saying what it holds.
 */
package com.dotools.privacy;

public class AgreementActivity extends OfflinePageActivity {

    @Override
    String pageTitle() {
        return "用户协议";
    }

    @Override
    String pageLine() {
        return "用户协议的网页说明使用本应用的条款与双方的权利义务，离线版本不加载该网页。";
    }
}
