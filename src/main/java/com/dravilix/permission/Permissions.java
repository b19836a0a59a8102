/*
 * Sorts the requested permissions into those already held and those still missing. If any are
 * missing, the request waits for the confirm button of a non-cancelable dialog that explains them.
 * Only then is a view-less PermissionsFragment added to make the system request. The lists and the
 * observer reach that fragment through plain fields, and it sorts the results, clears its
 * observer, removes itself and reports. checkSelfPermission and Fragment.requestPermissions need
 * API 23.
 */
package com.dravilix.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dravilix.sdk.net.model.YfPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request (API 23+): the title and text of each permission are shown first,
 * then a headless fragment asks and receives the result itself, so the host activity need not
 * forward it. The observer is told exactly once.
 */
public class Permissions {
    private static final String FRAGMENT_TAG = "dravilix_permissions";
    /**
     * Results carrying any other request code are not this fragment's and are ignored.
     */
    private static final int REQUEST_CODE = 0x7a;

    private Activity mActivity;

    public interface PermissionsObserver {
        void onComplete(List<String> granted, List<String> denied);
    }

    public Permissions(Activity activity) {
        this.mActivity = activity;
    }

    public void requestPermissionsFromFragment(List<YfPermission> permissions, PermissionsObserver observer) {
        List<String> granted = new ArrayList<String>();
        List<String> toRequest = new ArrayList<String>();
        StringBuilder explanation = new StringBuilder();
        if (permissions != null) {
            for (YfPermission permission : permissions) {
                // Permissions already held go straight to granted and are neither explained nor
                // asked for again.
                if (mActivity.checkSelfPermission(permission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission.getPermission());
                } else {
                    toRequest.add(permission.getPermission());
                    // Each missing permission adds its title, its text and a blank line. The trim
                    // below drops the newlines left at the end.
                    explanation.append(permission.getTitle()).append("\n").append(permission.getContent()).append("\n\n");
                }
            }
        }
        // With nothing to ask, including a null or empty input, the observer is called at once on
        // the caller's thread with an empty denied list, and no dialog or fragment is shown.
        if (toRequest.isEmpty()) {
            observer.onComplete(granted, new ArrayList<String>());
            return;
        }
        // The fragment receives its lists and observer through fields rather than arguments, so
        // they exist only on this instance.
        final PermissionsFragment fragment = new PermissionsFragment();
        fragment.mGranted = granted;
        fragment.mToRequest = toRequest;
        fragment.mObserver = observer;
        //申请前先说明每项权限的用途
        new AlertDialog.Builder(mActivity).setMessage(explanation.toString().trim()).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commitAllowingStateLoss lets the add go through even after the
                        // activity's state has been saved. The fragment's onCreate then starts the
                        // request.
                        mActivity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    }
                }).show();
    }

    public static class PermissionsFragment extends Fragment {
        List<String> mGranted;
        List<String> mToRequest;
        PermissionsObserver mObserver;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mObserver == null) {
                //重建后没有请求方，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only the missing permissions are asked for, in mToRequest order. The result loop
            // relies on that order to pair each grant result with its name.
            requestPermissions(mToRequest.toArray(new String[mToRequest.size()]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A null observer means this fragment has already reported or was recreated, so a late
            // result is dropped.
            if (requestCode != REQUEST_CODE || mObserver == null) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < mToRequest.size(); i++) {
                // Index i pairs grantResults with mToRequest, and any entry without a matching
                // result counts as denied. For example, asking for [CAMERA, STORAGE] and receiving
                // [GRANTED] gives CAMERA as granted and STORAGE as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mGranted.add(mToRequest.get(i));
                } else {
                    denied.add(mToRequest.get(i));
                }
            }
            // The observer is cleared before the fragment is removed and before the callback, so a
            // second result cannot report again.
            PermissionsObserver observer = mObserver;
            mObserver = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            observer.onComplete(mGranted, denied);
        }
    }
}
