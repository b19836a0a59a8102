/*
 * Computes hex digests of an installed package's signing certificates and reads a media id stored
 * at the tail of the app's own APK file. getSingInfo gets signatures through getSignatures and
 * hashes each one with getSignatureString. getMediaId parses a length-checked trailer at the end
 * of the APK using little-endian 16-bit lengths decoded by bytes2Short, and falls back to
 * BaseInfo.gMediaId. BaseInfo.gApplicaitonContext must be set before getMediaId runs, because it
 * is used outside the try block.
 */
package com.dravilix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dravilix.base.BaseInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoUtils {

    /** sha1加密方式 */
    public static final String SHA1 = "SHA1";
    /** md5加密方式 */
    public static final String MD5 = "MD5";

    /** sha256加密方式 */
    public static final String SHA256 = "SHA256";

    /**
     * 获取签名的摘要值
     *
     * @param context          上下文
     * @param packageName      需要获取签名的包名
     * @param transformation   具体加密方式
     */
    public static String getSingInfo(Context context, String packageName, String transformation) {
        Signature[] signatures = getSignatures(context, packageName);
        String singInfo = null;
        if (signatures == null) {
            return singInfo;
        }
        // Each pass overwrites the result, so with several signatures only the last one's digest
        // is returned; an empty array yields null.
        for (Signature signature : signatures) {
            singInfo = getSignatureString(signature, transformation);
        }
        return singInfo;
    }

    /**
     * 根据需要的包名获取签名信息
     *
     * @param context     上下文
     * @param packageName 目标包名
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A missing package is caught here, and the method then returns null instead of
            // throwing.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取单个签名的秘要信息
     *
     * @param signature      单个签名信息
     * @param transformation 具体加密方式
     * @return 转换后的哈希值
     */
    public static String getSignatureString(Signature signature, String transformation) {
        byte[] signatureBytes = signature.toByteArray();
        // Returned unchanged when the requested algorithm is not available.
        String signatureString = "error!";
        try {
            MessageDigest md = MessageDigest.getInstance(transformation);
            if (md != null) {
                byte[] digestBytes = md.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte aByte : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading
                    // zero: byte 0x0a becomes "10a", then "0a".
                    builder.append(Integer.toHexString((0x100 | (aByte & 0xff))).substring(1, 3));
                }
                signatureString = builder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signatureString;
    }

    /**
     * Returns the text payload from the APK trailer, or the preset BaseInfo.gMediaId when there is
     * no valid trailer or reading fails.
     */
    public static String getMediaId() {
        String id = BaseInfo.gMediaId;

        ApplicationInfo applicationInfo = BaseInfo.gApplicaitonContext.getApplicationInfo();
        LogUtil.e("dravilix", "applicationInfo.sourceDir = " + applicationInfo.sourceDir);

        File file = new File(applicationInfo.sourceDir);

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLength = file.length();

            byte[] top2sizes = new byte[2];
            // The last two bytes of the file hold the trailer size, which counts the whole trailer
            // including these two bytes.
            randomAccessFile.seek(fileLength - 2);
            randomAccessFile.read(top2sizes);
            short dataSize = bytes2Short(top2sizes, 0);
            LogUtil.e("dravilix", "dataLength = " + dataSize);

            if (dataSize == 0) {
                LogUtil.e("dravilix", "没有comment");
                return id;
            }

            // Example: with dataSize 20 the trailer starts 20 bytes before the end, and the 2-byte
            // length field just before it must also read 20.
            long dataPosi = fileLength - dataSize;
            randomAccessFile.seek(dataPosi - 2);
            randomAccessFile.read(top2sizes);
            short commentLength = bytes2Short(top2sizes, 0);
            LogUtil.e("dravilix", "commentLength = " + commentLength);
            if (dataSize != commentLength) {
                LogUtil.e("dravilix", "comment数据不正确");
                return id;
            }

            randomAccessFile.seek(dataPosi);
            // The first read skips two bytes at the trailer start; the second read gets the
            // payload length.
            randomAccessFile.read(top2sizes);
            randomAccessFile.read(top2sizes);
            short commentDataLength = bytes2Short(top2sizes, 0);
            LogUtil.e("dravilix", "commentDataLength = " + commentDataLength);

            // A length above 32767 decodes as negative, so the array allocation throws and the
            // catch below leads to the fallback id.
            byte[] dataByte = new byte[commentDataLength];
            randomAccessFile.read(dataByte);

            // Decoded with the platform default charset.
            id = new String(dataByte);

            return id;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, and returns the fallback id.
        return id;
    }

    private static short bytes2Short(byte[] b, int index) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        // Little-endian, so the first byte is the low byte: {0x14, 0x00} gives 20.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(b[index]);
        buffer.put(b[index + 1]);
        return buffer.getShort(0);
    }

}
