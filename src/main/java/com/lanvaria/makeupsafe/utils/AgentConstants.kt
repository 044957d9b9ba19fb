/*
 * App-wide values held in a companion object: WeChat credentials, page links, the registration
 * source and the fixed leading tags of the discovery page. loginOrBind is the only var, so it is
 * shared mutable state that lasts for the process.
 */
package com.lanvaria.makeupsafe.utils

class AgentConstants {
    companion object {
        // 微信开放平台（占位值）
        val WX_APP_ID = "wx0000000000000000"
        val WX_APP_SECRET = "00000000000000000000000000000000"

        // 微信授权后走登录（"login"）还是绑定（"bind"）流程
        var loginOrBind = "login"

        // 用户来源
        const val REGISTER_FROM = "android"

        // 社区规范
        const val ZONERULE = "http://u.app-host.example/zoneRule.html"
        // 合作洽谈
        const val CONTACT = "http://u.app-host.example/contact.html"
        // 用户协议
        const val USERAGREEMENT = "http://u.app-host.example/userAgreement.html"
        // 隐私政策
        const val SECRETPOLICY = "http://u.app-host.example/secretPolicy.html"

        // 防伪查询
        fun getFAKESEARCH(): String {
            return "http://u.app-host.example/fakeSearch.html"
        }

        // 发现页固定在最前的标签；"2" 是关注的人的动态
        val discoveryTags = arrayOf("推荐", "关注")
        /**
         * Read by index together with discoveryTags, so both arrays keep the same length and
         * order.
         */
        val discoveryTagsId = arrayOf("1", "2")
    }
}
