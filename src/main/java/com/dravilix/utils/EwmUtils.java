/*
 * Renders text as a QR code bitmap. Optional charset, error-correction and margin hints go to
 * ZXing's QRCodeWriter, and its bit matrix is turned pixel by pixel into an ARGB_8888 Bitmap using
 * the two given colours. Returns null for empty text, negative sizes or an encoding failure.
 */
package com.dravilix.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class EwmUtils {
    /**
     * 生成二维码
     * @param information 二维码内容
     * @param width 二维码宽
     * @param height 二维码高
     * @param character_set 编码方式（一般使用UTF-8）
     * @param error_correction 容错率 (L：7% M：15% Q：25% H：35%)
     * @param margin 空白边距
     * @param color_black 黑色色块
     * @param color_white 白色色块
     */
    public static Bitmap createQRCodeBitmap(String information, int width, int height, String character_set,
                                            String error_correction, String margin, int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(information)) {
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Zero still passes this check; only negative sizes are rejected here.
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错率设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(information, BarcodeFormat.QR_CODE, width, height, hints);
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set bit is a dark module; only the requested width by height region of the
                    // matrix is read.
                    if (bitMatrix.get(x, y)) {
                        //设置二维码黑色色块的颜色
                        pixels[y * width + x] = color_black;
                    } else {
                        //设置二维码白色色块的颜色
                        pixels[y * width + x] = color_white;
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride width match the row-major packing of the array filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Only a WriterException ends here, giving null below; other runtime exceptions reach
            // the caller.
            e.printStackTrace();
        }
        return null;
    }
}
