/*
 * An abstract base that leaves onPermissionResult empty, so a subclass must supply only the other
 * five results.
 */
package com.dravilix.gather.callback;

import java.util.List;

public abstract class SDKCallBack implements BaseSDKCallBack
{

    @Override
    public void onPermissionResult(List<String> pgranted, List<String> pdenied) {

    }

}
