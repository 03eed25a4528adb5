/*
 * Stand-in for com.dotools.privacy.WebFeedBackActivity, the feedback screen of a privacy library
 * that no registry serves. The real screen loads a feedback form as a web page; this one shows its
 * title and a line saying what it holds.
 */
package com.dotools.privacy;

public class WebFeedBackActivity extends OfflinePageActivity {

    @Override
    String pageTitle() {
        return "意见反馈";
    }

    @Override
    String pageLine() {
        return "意见反馈的网页是一张提交问题和建议的表单，离线版本不加载该网页，反馈无法提交。";
    }
}
