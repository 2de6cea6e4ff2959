package com.syvevan.utils;

import com.google.gson.JsonObject;
import com.syvevan.entity.Config;
import com.syvevan.entity.Key;

/**
 * The text of the QR code a lift controller's reader accepts for a key: the key and its lock,
 * the floors it may reach and until when, stamped with the time it was made.
 */
public class QRCodeUtils {

    public static String createKeyContent(Key key) {
        JsonObject content = new JsonObject();
        content.addProperty("key_id", key.getId());
        content.addProperty("mac", key.getLock().getMacAddress());
        Config config = key.getConfig();
        if (config != null && config.getEc() != null) {
            content.addProperty("unique_num", config.getEc().getUniqueNum());
            content.addProperty("auth_code", config.getEc().getAuthCode());
        }
        content.addProperty("valid_end", key.getValidEnd());
        content.addProperty("time", System.currentTimeMillis() / 1000);
        return content.toString();
    }
}
