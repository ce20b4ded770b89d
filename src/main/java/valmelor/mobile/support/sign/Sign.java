package valmelor.mobile.support.sign;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与返回解码的协议。
 * 请求：全部字段按名称排序拼成 name=value&name=value，data = Base64(字段串) + "." + HMAC-SHA256(应用密钥, 字段串)的十六进制；
 * 返回：内容是JSON的Base64编码。
 */
public class Sign {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * URL-safe alphabet on one line, padding kept; encode and decode use the same flags.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(Map<String, Object> values, String key) {
        StringBuilder fields = new StringBuilder();
        // Sorted by key with case counting, capitals first: {b=2, a=1} becomes "a=1&b=2". A null
        // key throws; a null value is written as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(values).entrySet()) {
            if (fields.length() > 0) fields.append('&');
            fields.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String text = fields.toString();
        // For "a=1" this gives "YT0x" + "." + 64 hex characters, since HMAC-SHA256 is 32 bytes.
        return Base64.encodeToString(text.getBytes(UTF8), FLAGS) + "." + hmac(text, key);
    }

    public static String decode(String body) {
        // Surrounding whitespace is trimmed first; text that is not valid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(body.trim(), FLAGS), UTF8);
    }

    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(UTF8))) {
                // Each byte, negative ones included, becomes two lowercase hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked, so callers see no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
