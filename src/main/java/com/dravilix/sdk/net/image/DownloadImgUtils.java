/*
 * Downloads an image over HttpURLConnection in one of two ways: streaming the raw bytes into a
 * file, or decoding them into a Bitmap scaled down to fit an ImageView. The file version returns
 * true or false. The Bitmap version reads the stream twice, once for the image bounds and once for
 * the pixels, and returns null on any exception.
 */
package com.dravilix.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片工具类
 */

public class DownloadImgUtils
{
    /**
     * 根据地址下载图片到文件
     * @param urlStr
     * @param file
     */
    public static boolean downloadImgByUrl(String urlStr,File file){
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            // Copies in 512-byte chunks, writing only the ch bytes each read returned. An
            // exception after the file is opened leaves the bytes already written and returns
            // false.
            byte[] buf = new byte[512];
            int ch= -1;
            while( (ch = is.read(buf)) !=-1){
                fos.write(buf,0,ch);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // Close failures are ignored so that they cannot replace the true or false result.
            if(is !=null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * 根据地址下载图片，按控件大小压缩
     */
    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView)
    {


        HttpURLConnection urlConnection = null;
        BufferedInputStream in=null;
        try
        {
            final URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            in = new BufferedInputStream(urlConnection.getInputStream());
            //标记流位置，以便之后重置
            in.mark(Integer.MAX_VALUE);
            //只解析图片边沿，获取宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            // 计算inSampleSize
            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageView);
            // The sample size comes from the bounds just decoded and the view's width and height,
            // so the second decode yields a smaller bitmap rather than the full-size image.
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageViewSize.width, imageViewSize.height);
            // 重用inputStream，重置着指针为0
            options.inJustDecodeBounds = false;
            in.reset();
            // decodeStream returns null if the bytes cannot be decoded, and that null is returned
            // as the result.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);

            urlConnection.disconnect();

            return bitmap;


        } catch (Exception e)
        {
            e.printStackTrace();
            return null;

        } finally
        {
            if(in!=null)
            {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }

        }
    }
}
