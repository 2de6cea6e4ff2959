/*
 * Builds the HTTP endpoint addresses the app calls from one base address, taken from the system
 * property syvevan.api.url when it is set. Fixed endpoints are static strings joined once, when
 * the class initializes. Endpoints that carry an id or a query value come from static methods that
 * append path segments or parameters to those strings. Prefixes that end in a slash exist so an id
 * can be appended directly. Callers must pass ids and query values that are already valid in a
 * URL, because every method inserts them exactly as given.
 */
package com.syvevan.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;

public class ApiUrls {

    /**
     * Not final, but each static final URL below copies its value while the class initializes.
     * Reassigning it later changes only lockRecordsUrl and lockIcKeysUrl, the two methods that
     * read baseUrl on every call.
     */
    public static String baseUrl = System.getProperty("syvevan.api.url", "https://api.example");
    /**
     * Ends in a slash so splashUrlWithScreen can append the screen size as the last path segment.
     */
    public static final String splashUrl = baseUrl + "/1.0/splash/";
    public static final String mediaUrl = baseUrl + "/1.0/media";
    public static final String captchaSmsUrl = baseUrl + "/1.2/captcha/sms";
    public static final String socialLoginUrl = baseUrl + "/1.1/account/social-login";
    public static final String bindSocialUrl = baseUrl + "/1.0/account/bind-social";
    public static final String socialBindPhoneUrl = baseUrl + "/1.1/account/social-bind-phone";
    public static final String socialSetPwdUrl = baseUrl + "/1.0/account/social-set-pwd";
    public static final String isAvailableUrl = baseUrl + "/1.0/account/is-available";
    public static final String signupUrl = baseUrl + "/1.1/account/signup";
    public static final String loginUrl = baseUrl + "/1.1/account/login";
    public static final String refreshTokenUrl = baseUrl + "/1.1/account/refresh-token";
    public static final String resetPasswordUrl = baseUrl + "/1.0/account/reset-password";
    public static final String updateProfileUrl = baseUrl + "/1.0/account/update-profile";
    public static final String updateProfileImageUrl = baseUrl + "/1.0/account/update-profile-image";
    public static final String changePasswordUrl = baseUrl + "/1.1/account/change-password";
    public static final String changePhoneUrl = baseUrl + "/1.0/account/change-phone";
    public static final String userSummaryUrl = baseUrl + "/1.0/user/summary";
    public static final String usersQueryUrl = baseUrl + "/1.0/users/query";
    /**
     * Version 1.1 list endpoint, which keysByIdsUrl extends with id query parameters.
     */
    public static final String keysUrl = baseUrl + "/1.1/keys";
    /**
     * Version 1.0 prefix with a trailing slash, used as the base for per-key paths such as remove,
     * freeze, roles and records.
     */
    public static final String keysBaseUrl = baseUrl + "/1.0/keys/";
    public static final String keysSummaryUrl = baseUrl + "/1.0/keys/summary";
    public static final String notificationsUrl = baseUrl + "/1.0/notifications";
    public static final String notificationsCountsUrl = baseUrl + "/1.0/notifications/counts";
    /**
     * Prefix for per-lock paths under version 1.0. lockRecordsUrl uses 1.1 instead, and the device
     * lock paths use devicesLocksUrl.
     */
    public static final String locksBaseUrl = baseUrl + "/1.0/locks/";
    public static final String shareSendUrl = baseUrl + "/1.0/share/send";
    public static final String shareBarcodeUrl = baseUrl + "/1.0/share/barcode";
    public static final String shareRecordsUrl = baseUrl + "/1.0/share/records/";
    public static final String shareRequestUrl = baseUrl + "/1.0/share/request";
    public static final String shareRequestsUrl = baseUrl + "/1.0/share/requests/";
    public static final String recordsUrl = baseUrl + "/1.0/records";
    public static final String qrcodeRecordsUrl = baseUrl + "/1.0/qrcode/records";
    public static final String isBindingAllowedUrl = baseUrl + "/1.0/locks/is-binding-allowed";
    public static final String lockInfoUrl = baseUrl + "/1.0/locks/info";
    public static final String initialLockUrl = baseUrl + "/1.0/initial-lock";
    public static final String checkUpdateUrl = baseUrl + "/1.0/check-update";
    public static final String corpSettingsUrl = baseUrl + "/1.0/corp/settings";
    public static final String mallUrl = baseUrl + "/1.0/mall";
    public static final String corpBulletinsUrl = baseUrl + "/1.0/corp/bulletins";
    public static final String corpBulletinsBaseUrl = baseUrl + "/1.0/corp/bulletins/";
    public static final String repairTagsUrl = baseUrl + "/1.0/wuye/repair/tags";
    public static final String repairUrl = baseUrl + "/1.0/wuye/repair";
    public static final String repairNewUrl = baseUrl + "/1.0/wuye/repair/new";
    public static final String repairBaseUrl = baseUrl + "/1.0/wuye/repair/";
    public static final String complaintUrl = baseUrl + "/1.0/wuye/complaint";
    public static final String complaintTagsUrl = baseUrl + "/1.0/wuye/complaint/tags";
    public static final String complaintNewUrl = baseUrl + "/1.0/wuye/complaint/new";
    public static final String complaintBaseUrl = baseUrl + "/1.0/wuye/complaint/";
    public static final String serviceUrl = baseUrl + "/1.0/wuye/service";
    public static final String serviceBaseUrl = baseUrl + "/1.0/wuye/service/";
    public static final String wuyePhoneUrl = baseUrl + "/1.0/wuye/phone";
    public static final String feedbackUrl = baseUrl + "/1.0/feedback";
    public static final String communityUrl = baseUrl + "/1.0/community";
    public static final String communityPostBaseUrl = baseUrl + "/1.0/community/post/";
    public static final String communityCommentBaseUrl = baseUrl + "/1.0/community/comment/";
    public static final String communityReplyBaseUrl = baseUrl + "/1.0/community/reply/";
    /**
     * Derived from communityPostBaseUrl instead of baseUrl, which yields /1.0/community/post/new.
     */
    public static final String communityPostNewUrl = communityPostBaseUrl + "new";
    public static final String communityMediaUrl = baseUrl + "/1.0/community/media";
    public static final String userCommunityPostUrl = baseUrl + "/1.0/user/community/post";
    public static final String userCommunityCommentUrl = baseUrl + "/1.0/user/community/comment";
    public static final String reportUrl = baseUrl + "/1.0/report";
    public static final String remoteUnlockUrl = baseUrl + "/1.0/remote-unlock";
    public static final String mallIndexUrl = baseUrl + "/1.0/mall/index";
    public static final String mallRecvaddUrl = baseUrl + "/1.0/mall/recvadd";
    public static final String mallRecvaddDefaultUrl = baseUrl + "/1.0/mall/recvadd/default";
    public static final String mallRecvaddNewUrl = baseUrl + "/1.0/mall/recvadd/new";
    public static final String mallRecvaddDelUrl = baseUrl + "/1.0/mall/recvadd/del";
    public static final String mallGoodsBaseUrl = baseUrl + "/1.0/mall/goods/";
    public static final String mallOrdersNewUrl = baseUrl + "/1.0/mall/orders/new";
    public static final String citiesUrl = baseUrl + "/1.0/cities";
    public static final String mallPayUrl = baseUrl + "/1.0/mall/pay";
    /**
     * Sits under the /1.0/i/ prefix, like the topic lists below. It has no trailing slash, so
     * ordersIdentUrl inserts one itself.
     */
    public static final String mallOrdersUrl = baseUrl + "/1.0/i/mall/orders";
    public static final String helpArticleUrl = baseUrl + "/1.0/help/article";
    public static final String corpUrl = baseUrl + "/1.0/corp";
    /**
     * Derived from corpUrl, which yields /1.0/corp/service.
     */
    public static final String corpServiceUrl = corpUrl + "/service";
    public static final String discoverTopicUrl = baseUrl + "/1.0/discover/topic";
    public static final String topicFollowedUrl = baseUrl + "/1.0/i/discover/topic/followed";
    public static final String topicAnsweredUrl = baseUrl + "/1.0/i/discover/topic/answered";
    public static final String topicLikedUrl = baseUrl + "/1.0/i/discover/topic/liked";
    public static final String gatewayUrl = baseUrl + "/1.0/device/gateway";
    public static final String gatewayNewUrl = baseUrl + "/1.0/device/gateway/new";
    public static final String gatewayDelUrl = baseUrl + "/1.0/device/gateway/del";
    public static final String gatewayEnterBindModeUrl = baseUrl + "/1.0/device/gateway/enter-bind-mode";
    public static final String devicesLocksUrl = baseUrl + "/1.0/device/locks";
    public static final String gatewayUnbindUrl = baseUrl + "/1.0/device/gateway/unbind";
    // Names the mine screens use for the URLs above that serve them.
    public static final String USER_INFO = userSummaryUrl;
    public static final String USER_PROFILE = updateProfileUrl;
    public static final String USER_AVATAR = updateProfileImageUrl;
    public static final String HELP_ARTICLES = helpArticleUrl;

    /**
     * Appends width*height as a path segment and the density as a query parameter. For a 1080 by
     * 1920 screen at 480 dpi it returns splashUrl + "1080*1920?density=480". The screen values are
     * read on each call.
     */
    public static String splashUrlWithScreen() {
        return splashUrl + ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight()
                + "?density=" + ScreenUtils.getScreenDensityDpi();
    }

    /**
     * The remove, freeze and unfreeze addresses differ only in their last segment: keysBaseUrl +
     * "k1" + "/remove" gives /1.0/keys/k1/remove.
     */
    public static String removeKeyUrl(String keyId) {
        return keysBaseUrl + keyId + "/remove";
    }

    public static String freezeKeyUrl(String keyId) {
        return keysBaseUrl + keyId + "/freeze";
    }

    public static String unfreezeKeyUrl(String keyId) {
        return keysBaseUrl + keyId + "/unfreeze";
    }

    /**
     * Built from baseUrl at call time and under version 1.1, unlike the per-lock paths that use
     * locksBaseUrl.
     */
    public static String lockRecordsUrl(String lockId) {
        return baseUrl + "/1.1/locks/" + lockId + "/records";
    }

    /**
     * Repeats the id parameter once for each argument. ("a", "b") gives keysUrl + "?id=a&id=b".
     * With no arguments it returns keysUrl unchanged, with no question mark.
     */
    public static String keysByIdsUrl(String... id) {
        StringBuilder stringBuilder = new StringBuilder(keysUrl);
        if (id.length > 0) {
            stringBuilder.append("?");
            for (int i = 0; i < id.length; i++) {
                stringBuilder.append("id=");
                stringBuilder.append(id[i]);
                // Adds the separator only between ids, so the URL never ends with a trailing
                // ampersand.
                if (i < id.length - 1) {
                    stringBuilder.append("&");
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String lockKeysUrl(String lockId) {
        return locksBaseUrl + lockId + "/keys";
    }

    public static String keyRecordsUrl(String keyId) {
        return keysBaseUrl + keyId + "/records";
    }

    public static String keyRolesUrl(String keyId) {
        return keysBaseUrl + keyId + "/roles";
    }

    /**
     * With flag false it returns the key's own address, keysBaseUrl + keyId. With flag true it
     * adds ?overwrite=true, so "k1" gives /1.0/keys/k1?overwrite=true.
     */
    public static String keyOverwriteUrl(String keyId, boolean flag) {
        StringBuilder stringBuilder = new StringBuilder(keysBaseUrl + keyId);
        if (flag) {
            stringBuilder.append("?overwrite=true");
        }
        return stringBuilder.toString();
    }

    // A negative version requests the summary without a version filter
    public static String keyVersionSummaryUrl(long key_version) {
        // Zero counts as a real version: 0 gives ?key_version=0, and only values below zero drop
        // the parameter.
        if (key_version < 0)
            return keysSummaryUrl;
        else
            return keysSummaryUrl + "?key_version=" + key_version;
    }

    public static String lockPasswordsSummaryUrl(String lockId) {
        return locksBaseUrl + lockId + "/passwords/summary";
    }

    public static String passwordGenerateUrl(String lockId) {
        return locksBaseUrl + lockId + "/passwords/generate";
    }

    public static String passwordGenerateV3Url(String lockId) {
        return locksBaseUrl + lockId + "/passwords/generate_v3";
    }

    /**
     * The corp-scoped variants append corp_id as a query parameter without checking it, so a null
     * corp_id becomes the literal text null.
     */
    public static String corpSettingsUrlForCorp(String corp_id) {
        return corpSettingsUrl + "?corp_id=" + corp_id;
    }

    public static String mallUrlForCorp(String corp_id) {
        return mallUrl + "?corp_id=" + corp_id;
    }

    public static String corpBulletinsUrlForCorp(String corp_id) {
        return corpBulletinsUrl + "?corp_id=" + corp_id;
    }

    public static String corpBulletinUrl(String bulletinId) {
        return corpBulletinsBaseUrl + bulletinId;
    }

    /**
     * The ident methods address one item by appending its id and /ident to that item type's base
     * path. For example, "r1" gives /1.0/wuye/repair/r1/ident.
     */
    public static String repairIdentUrl(String repairId) {
        return repairBaseUrl + repairId + "/ident";
    }

    public static String complaintIdentUrl(String complaintId) {
        return complaintBaseUrl + complaintId + "/ident";
    }

    public static String serviceIdentUrl(String serviceId) {
        return serviceBaseUrl + serviceId + "/ident";
    }

    public static String wuyePhoneUrlForCorp(String corp_id) {
        return wuyePhoneUrl + "?corp_id=" + corp_id;
    }

    /**
     * A null or empty data_version omits the parameter and returns the bare list URL. "v2" gives
     * communityUrl + "?data_version=v2".
     */
    public static String communityListUrl(String data_version) {
        if (TextUtils.isEmpty(data_version))
            return communityUrl;
        else
            return communityUrl + "?data_version=" + data_version;
    }

    /**
     * Builds the post path from communityUrl without a trailing slash. A null or empty node_id
     * returns /1.0/community/post with no query.
     */
    public static String communityPostUrl(String node_id) {
        if (TextUtils.isEmpty(node_id))
            return communityUrl + "/post";
        else
            return communityUrl + "/post" + "?node_id=" + node_id;
    }

    public static String postCommentUrl(String postId) {
        return communityPostBaseUrl + postId + "/comment";
    }

    public static String postLikeUrl(String postId) {
        return communityPostBaseUrl + postId + "/like";
    }

    public static String commentLikeUrl(String commentId) {
        return communityCommentBaseUrl + commentId + "/like";
    }

    public static String postIdentUrl(String postId) {
        return communityPostBaseUrl + postId + "/ident";
    }

    /**
     * Nests the comment under its post, giving /community/post/P/comment/C/ident, while
     * commentLikeUrl addresses comments through communityCommentBaseUrl.
     */
    public static String commentIdentUrl(String postId, String commentId) {
        return communityPostBaseUrl + postId + "/comment" + "/" + commentId + "/ident";
    }

    public static String lockMembersUrl(String lockId) {
        return locksBaseUrl + lockId + "/members";
    }

    public static String lockMembersNewUrl(String lockId) {
        return locksBaseUrl + lockId + "/members/new";
    }

    public static String lockMembersDelUrl(String lockId) {
        return locksBaseUrl + lockId + "/members/del";
    }

    public static String lockIcKeyNewUrl(String lockId) {
        return locksBaseUrl + lockId + "/ic-key/new";
    }

    public static String lockIcKeyDelUrl(String lockId) {
        return locksBaseUrl + lockId + "/ic-key/del";
    }

    public static String lockIcKeyIdentUrl(String lockId, String cardId) {
        return locksBaseUrl + lockId + "/ic-key/" + cardId + "/ident";
    }

    public static String lockMemberIdentUrl(String lockId, String userId) {
        return locksBaseUrl + lockId + "/members/" + userId + "/ident";
    }

    public static String goodsIdentUrl(String goodsId) {
        return mallGoodsBaseUrl + goodsId + "/ident";
    }

    public static String ordersIdentUrl(String orderId) {
        return mallOrdersUrl + "/" + orderId + "/ident";
    }

    public static String helpArticleIdentUrl(String articleId) {
        return helpArticleUrl + "/" + articleId + "/ident";
    }

    /**
     * Returns the same address as helpArticleIdentUrl.
     */
    public static String helpArticle(String articleId) {
        return helpArticleIdentUrl(articleId);
    }

    /** The member's ident URL; the body's method "unlock_notify" selects the change. */
    public static String lockMemberNotifyUrl(String lockId, String userId) {
        return lockMemberIdentUrl(lockId, userId);
    }

    public static String topicIdentUrl(String topic_id) {
        return discoverTopicUrl + "/" + topic_id + "/ident";
    }

    public static String topicFollowUrl(String topic_id) {
        return discoverTopicUrl + "/" + topic_id + "/follow";
    }

    /**
     * Unlike communityListUrl, it never omits the parameter. An empty data_version gives ?s= and a
     * null one gives ?s=null.
     */
    public static String topicAnswerUrl(String topic_id, String data_version) {
        return discoverTopicUrl + "/" + topic_id + "/answer?s=" + data_version;
    }

    public static String topicAnswerNewUrl(String topic_id) {
        return discoverTopicUrl + "/" + topic_id + "/answer/new";
    }

    public static String topicAnswerLikeUrl(String topic_id, String answer_id) {
        return discoverTopicUrl + "/" + topic_id + "/answer/" + answer_id + "/like";
    }

    public static String gatewayIdentUrl(String gateway_id) {
        return gatewayUrl + "/" + gateway_id + "/ident";
    }

    /**
     * Device settings for a lock live under /1.0/device/locks/, not under locksBaseUrl.
     */
    public static String lockBoltTimeoutUrl(String lock_id) {
        return devicesLocksUrl + "/" + lock_id + "/set-lock-bolt-timeout";
    }

    public static String lockIdentUrl(String lock_id) {
        return devicesLocksUrl + "/" + lock_id + "/ident";
    }

    public static String lockIcKeysUrl(String lockId) {
        // Same path that locksBaseUrl + lockId + "/ic-key" gives, but read from baseUrl at call
        // time.
        return baseUrl + "/1.0/locks/" + lockId + "/ic-key";
    }
}
