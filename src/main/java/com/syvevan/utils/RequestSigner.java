/*
 * Computes a signature for OkGo requests and offers helpers that take a URL's query string apart.
 * signRequest concatenates the HTTP method name and the path left after removing ApiUrls.baseUrl.
 * Next it adds the sorted query parameters that have non-empty values, joined by "&". For body
 * requests that are neither form-encoded nor JPEG, it then appends the raw body as UTF-8. That
 * string is MD5-hashed, and the first 16 lowercase hex characters are returned with the prefix
 * "1|".
 */
package com.syvevan.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestSigner {
    /**
     * Returns the text between the first and second '?'. For example, "a?x=1?y" gives "x=1". "a"
     * and "a?" both give null, because split drops the trailing empty piece.
     */
    public static String extractQuery(String url) {
        url = url.trim();
        String[] split = url.split("[?]");
        String queryString;
        if (url.length() > 1
                && split.length > 1
                && (split[1] != null)) {
            queryString = split[1];
        } else {
            return null;
        }
        return queryString;
    }

    /**
     * Unlike extractQuery, this never returns null: no query gives an empty map. For example,
     * "u?a=1&b&c=2=3" maps a to "1", b to "" and c to "2", since anything after a second '=' is
     * dropped. With duplicate keys, the last one wins.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> queryMap = new HashMap<>();
        String queryString = extractQuery(url);
        if (queryString == null) {
            return queryMap;
        }
        String[] params = queryString.split("[&]");
        for (String param : params) {
            String[] pair = param.split("[=]");
            if (pair.length > 1) {
                queryMap.put(pair[0], pair[1]);
            } else if (!TextUtils.isEmpty(pair[0])) {
                queryMap.put(pair[0], "");
            }
        }
        return queryMap;
    }

    public static String signRequest(Request request) {
        StringBuilder sb = new StringBuilder();
        String requestUrl = request.getUrl();
        // Removing the base URL leaves the relative path, so the signature does not depend on
        // which host prefix the request used.
        String tmpUrl = requestUrl.replace(ApiUrls.baseUrl, "");

        String[] pathAndQuery = tmpUrl.split("[?]", 2);
        sb.append((request.getMethod()).name());
        sb.append(pathAndQuery[0]);

        // The query is taken from the full URL, not tmpUrl. Either way, extractQuery only looks at
        // what follows the first '?'.
        String queryString = extractQuery(requestUrl);
        if (!TextUtils.isEmpty(queryString)) {
            String[] params = queryString.split("[&]");

            // Sorts whole "key=value" strings lexicographically, so two URLs with the same
            // parameters in a different order produce the same signature.
            Arrays.sort(params); // 升序排序

            for (String param : params) {
                // Parameters whose value is empty, such as "b=", are left out of the signed
                // string.
                if (!TextUtils.isEmpty(param.split("[=]", 2)[1])) {
                    sb.append(param);
                    sb.append("&");
                }
            }
            // Removes the last '&' appended by the loop. If every parameter was skipped, no '&'
            // was added and nothing is removed.
            if (sb.toString().endsWith("&")) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }

        if (request instanceof BodyRequest) {
            // Reads the body from the underlying OkHttp request that getRawCall builds for this
            // OkGo request.
            RequestBody requestBody = request.getRawCall().request().body();
            if (requestBody != null) {
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    String requestBodyType = contentType.toString();
                    if (!requestBodyType.equals("application/x-www-form-urlencoded")
                            && !requestBodyType.equals("image/jpeg")) {
                        // 非表单、非图片类型的请求体需要拼接在加密串上
                        Buffer buffer = new Buffer();
                        try {
                            requestBody.writeTo(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If writeTo fails, the exception is only printed, and whatever the buffer
                        // holds, possibly nothing, is still appended.
                        sb.append(buffer.readUtf8());
                    }
                }
            }
        }


        // The MD5 hex string has 32 characters. substring(0, 16) keeps the first half, so the
        // result is "1|" followed by 16 characters.
        return "1|" + EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase().substring(0, 16);
    }

}
