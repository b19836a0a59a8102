/*
 * Offers an onAppCreate(Application) hook that does nothing unless a subclass overrides it.
 */
package com.dravilix.components;

import android.app.Application;

public class BaseAppInterface {
    /**
     * 初始化
     * @param context
     */
    public void onAppCreate(Application context){

    }
}
