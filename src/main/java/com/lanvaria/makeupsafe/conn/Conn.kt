/*
 * Holds the server's base address and the relative endpoint paths that the app requests, as string
 * constants on one companion object with no state or behaviour. Every path names an ".ashx" file
 * under a directory segment such as goods, brand, i, user or setting. The base ends with "/" and
 * most paths begin with "/", so the way callers join them decides the final URL.
 */
package com.lanvaria.makeupsafe.conn

/**
 * Acts only as a namespace: the class declares nothing outside its companion, so callers read
 * values such as Conn.GOODSLIST without creating an instance.
 */
class Conn {
    /**
     * Each const val is inlined into calling code at compile time, so a changed value takes effect
     * only once the callers are rebuilt.
     */
    companion object {
        const val SERVICE_PATH = "https://webservice.example/app/"
        // 首页关注页
        const val PAGEINDEX = "/pageIndex.ashx"

        /**
         * Like the other *MORE paths, it sits in the same directory as its base endpoint and
         * differs only by the "More" suffix.
         */
        const val PAGEINDEXMORE = "/pageIndexMore.ashx"

        // 首页推荐
        const val RECNEXTUSERLIST = "/user/recNextUserList.ashx"

        // 品牌列表
        const val BRANDLIST = "/brand/brandList.ashx"

        // 品牌信息
        const val BRANDINFO = "/brand/brandInfo.ashx"

        // 品牌详细信息
        const val BRANDINFOMORE = "/brand/brandInfoMore.ashx"

        const val GOODSLIST = "/goods/goodsList.ashx"

        const val GOODSLISTMORE = "/goods/goodsListMore.ashx"

        const val RANKINGLIST = "/goods/safe/rankingList.ashx"

        const val COUNTRYINFO = "country/countryInfo.ashx"

        /**
         * Starts without a slash, matching COUNTRYINFO, while COUNTRYINDEX in the same directory
         * starts with one.
         */
        const val COUNTRYINFOMORE = "country/countryInfoMore.ashx"

        // 点击搜索
        const val SEARCHKEY = "/search/searchKey.ashx"

        // 搜索结果
        const val SEARCHRESULT = "/search/searchResult.ashx"

        const val GOODSINFOSELECT = "/goods/info/goodsInfoSelect.ashx"

        // 扫码结果
        const val SCANBARCODE = "/scan/barcode.ashx"

        // 成分详情
        const val INFOINGREDIENT = "/goods/info/ingredient.ashx"

        // 成分详情
        const val INFOINGREDIENTMORE = "/goods/info/ingredientMore.ashx"

        /**
         * Shares the "/i/" prefix with IUSERINFO, IMYFANS, IMYFOLLOW and the collection and theme
         * paths.
         */
        const val IMODIFYFOLLOW = "/i/modifyFollow.ashx"

        // 商品添加收藏和取消收藏
        const val GOODSFAVORITE = "/favorite/goodsFavorite.ashx"

        /**
         * One of several paths under "/goods/info/", along with GOODSINFOSELECT, INFOINGREDIENT,
         * SUBMITCOMMENT and the goods error paths.
         */
        const val GOODSINFO = "/goods/info/goodsInfo.ashx"

        /**
         * One of the four paths under "/favorite/", together with GOODSFAVORITE,
         * INGREDIENTFAVORITE and DISCOVERYARTICLEFAVORITE.
         */
        const val BRANDFAVORITE = "/favorite/brandFavorite.ashx"

        const val INGREDIENTFAVORITE = "/favorite/ingredientFavorite.ashx"

        /**
         * Despite the DISCOVERY prefix in its name, the path lives under "/favorite/", not
         * "/discovery/".
         */
        const val DISCOVERYARTICLEFAVORITE = "/favorite/articleFavorite.ashx"

        /*
            我的用户信息模块
         */

        // 获取用户信息
        const val IUSERINFO = "/i/userInfo.ashx"

        // 获取用户信息详细
        const val IUSERINFOMORE = "/i/userInfoMore.ashx"

        /**
         * Lives under "/i/", while USERFANS points to a different file under "/user/".
         */
        const val IMYFANS = "/i/myFans.ashx"

        // 关注的人
        const val IMYFOLLOW = "/i/myFollow.ashx"

        /*
            发现模块
         */


        // 评论列表
        const val DISCOVERYGOARTICLECOMMENT ="/discovery/goArticleComment.ashx"

        // 用户关系
        const val DISCOVERYUSERRELATION ="/discovery/user_relation.ashx"

        // 推荐用户
        const val DISCOVERYRECOMMENDUSER ="/discovery/recommend_user.ashx"

        // 文章点赞
        const val DISCOVERYARTICLEFABULOUS ="/discovery/articleFabulous.ashx"

        const val DISCOVERYLIST ="/discovery/list.ashx"
        // 删除文章
        const val DELETEARTICLE ="/discovery/deleteArticle.ashx"
        // 文章信息
        const val DISCOVERYINFO ="/discovery/info.ashx"

        /*
            我的模块：
         */
        // 帮助中心
        const val HELPQUESTION ="/setting/help/question.ashx"
        // 帮助中心详情
        const val HELPQUESTIONINFO ="/setting/help/questionInfo.ashx"
        // 用户头像
        const val settingiuploadheadimg ="/setting/i/uploadHeadimg.ashx"

        /*
            命名成对的才好 Collection—article
         */

        // 文章收藏列表
        const val COLLECTIONARTICLE ="/i/collection/article.ashx"

        // 商品收藏列表
        const val COLLECTIONGOODS ="/i/collection/goods.ashx"

        // 成分收藏列表
        const val COLLECTIONINGREDIENT ="/i/collection/ingredient.ashx"

        // 品牌收藏列表
        const val COLLECTIONBRAND ="/i/collection/brand.ashx"

        // 国家列表
        const val COUNTRYINDEX ="/country/countryIndex.ashx"
        // 美妆推荐组成话题
        const val TOPICINFO ="/topic/info.ashx"
        // 美妆推荐组成话题
        const val TOPICINFOMORE ="/topic/infoMore.ashx"
        /**
         * Grouped under "/topic/" with TOPICINFO, TOPICINFOMORE, TOPICUPLOADIMG and
         * TOPICRELEASETOPIC.
         */
        const val TOPICALBUMINFO ="/topic/albumInfo.ashx"
        const val TOPICSELECTTOPIC ="/topic/selectTopic.ashx"
        // 上传图片
        const val TOPICUPLOADIMG ="/topic/uploadImg.ashx"
        // 话题（美妆推荐）
        const val TOPICRELEASETOPIC ="/topic/releaseTopic.ashx"
        // 验证邮箱密码和密保
        const val VALIDATEOLDACCOUNT ="/setting/account/validateOldAccount.ashx"
        // 发送短信
        const val SENDSMSVERIFYCODE ="/dysms/sendSMSVerifyCode.ashx?"
        // 验证短信
        const val CHECKSMSVERIFYCODE ="/dysms/checkSMSVerifyCode.ashx"

        // 忘记密码
        const val FORGETSETPASSWORD ="/account/forgetSetPassword.ashx"
        /**
         * These three error paths share the "/goods/info/" directory and differ only in file name.
         */
        const val UPLOADGOODSERRORIMG ="/goods/info/uploadGoodsErrorImg.ashx"

        const val SUBMITGOODSERROR ="/goods/info/submitGoodsError.ashx"

        const val GOODSERROR ="/goods/info/goodsError.ashx"
        /**
         * These four phone and verification paths sit under "/setting/account/", like
         * VALIDATEOLDACCOUNT and CHANGEPASSWORD.
         */
        const val SENDSMSNEWPHONEVERIFYCODE ="/setting/account/sendSMSNewPhoneVerifyCode.ashx"
        const val SUBMITNEWPHONE ="/setting/account/submitNewPhone.ashx"
        const val SENDSMSOLDPHONEVERIFYCODE ="/setting/account/sendSMSOldPhoneVerifyCode.ashx"
        const val SUBMITVALIDATEVERIFYCODE ="/setting/account/submitValidateVerifyCode.ashx"
        // 提交评论
        const val SUBMITCOMMENT="/goods/info/submitComment.ashx"
        // 效果标签
        const val EFFECTTAGS="/search/effectTags.ashx"
        const val HELPINDEX="/setting/help/index.ashx"
        // 检测的有效期
        const val DETECTIONINDEX="/goods/info/detectionIndex.ashx"
        const val COMMENT="/goods/info/comment.ashx"
        const val RECORDINFO="/goods/info/recordInfo.ashx"

        /**
         * The only path under "/setting/message/".
         */
        const val SETMESSAGE="/setting/message/setMessage.ashx"
        // 用户登录
        const val USERPWDLOGIN="/account/userPwdLogin.ashx"
        // 用户登录
        const val USERMOBILELOGIN="/account/userMobileLogin.ashx"
        // 设置密码
        const val SETPASSWROD="/account/setPasswrod.ashx"
        /**
         * Lives under "/account/" beside the login and password paths, not under
         * "/setting/account/" like SUBMITNEWPHONE.
         */
        const val SETMOBILE="/account/setMobile.ashx"

        // 修改密码
        const val CHANGEPASSWORD="/setting/account/changePassword.ashx"
        const val OTHERINFO="/goods/info/otherInfo.ashx"
        // 通知微信支付成功
        const val NOTIFYWEIXIN="/callback/notifyWeixin.ashx"
        // 用户具体信息
        const val USERINFO="/user/userInfo.ashx"
        // 用户更具体信息
        const val USERINFOMORE="/user/userInfoMore.ashx"
        /**
         * The only path under "/setting/thirdParty/".
         */
        const val BINDACCOUNT="/setting/thirdParty/bindAccount.ashx"
        // 更多安全模块
        const val SETTINGACCOUNTINFO="/setting/account/info.ashx"
        // 使用皮肤主题列表
        const val ITHEMEINDEX="/i/theme/index.ashx"
        // 设置主题
        const val ITHEMESETTHEME="/i/theme/setTheme.ashx"
        /**
         * Shares "/setting/i/" with settingiuploadheadimg, which callers must reference by its
         * lowercase name.
         */
        const val SETTINGIINFO="/setting/i/info.ashx"
        const val SETTINGIUPLOADALBUM="/setting/i/uploadAlbum.ashx"
        // 具体信息
        const val SETTINGIMODIFYINFO="/setting/i/modifyInfo.ashx"
        /**
         * Shares the "/user/" directory with RECNEXTUSERLIST, USERINFO and USERINFOMORE.
         */
        const val USERFOLLOW="/user/userFollow.ashx"
        const val USERFANS="/user/userFans.ashx"
    }
}
