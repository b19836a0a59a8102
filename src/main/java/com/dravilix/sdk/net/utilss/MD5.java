package com.dravilix.sdk.net.utilss;

import com.dravilix.utils.EncryptUtils;

/**
 * Only static use; the result is whatever EncryptUtils.md5 gives.
 */
public class MD5 {

    /**
     * MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits (null for a blank s, as EncryptUtils.md5).
     */
    public static String getMD5String(String s) {
        return EncryptUtils.md5(s);
    }
}
