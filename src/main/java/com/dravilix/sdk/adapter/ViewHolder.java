/*
 * Per-row view cache for CommonAdapter. The private constructor inflates the row and stores the
 * holder as the row's tag, and get either creates a new holder or recovers the one tagged on a
 * recycled row. Child views are found once each and afterwards served from a SparseArray, which
 * all the setters go through. setImageUrl starts one new thread per call and posts the result back
 * through a single shared main-thread Handler.
 */
package com.dravilix.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.net.image.DownloadImgUtils;

/**
 * One list row: caches its child views by id and is kept as the row view's tag.
 */
public class ViewHolder {
    /**
     * Tied to the main looper, so bitmaps are always set on the UI thread, whichever thread posts
     * them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated with parent so that its layout params apply, but not attached to it. The list
        // view attaches the returned row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Relies on convertView being a row created here, whose tag is its holder. A row from
        // anywhere else would fail this cast or return null.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found is stored as null, so it is looked up again on the next
            // call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller expects must match the real view, or a
        // ClassCastException is thrown where the result is used.
        return (V) view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(mConvertView.getResources().getColor(colorRes));
    }

    /**
     * Loads the image off the main thread; rows are recycled, so the bitmap is set only if the
     * view still wants this url.
     */
    public void setImageUrl(int viewId, final String url) {
        final ImageView imageView = getView(viewId);
        // Tagging the view with the url it now wants lets the callback below ignore downloads for
        // earlier urls. For example, a row is set to url A and then reused for url B. A's bitmap
        // then arrives and is dropped, because the tag is now B.
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(url, imageView);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download gives null and leaves whatever image was already
                        // showing.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    public void setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
