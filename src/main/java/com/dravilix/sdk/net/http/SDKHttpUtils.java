/*
 * Lazily creates one shared instance that hands out request builders: a new GetBuilder or
 * PostFormBuilder on each call, the last two preset with BaseUrl.BASE_URL or BaseUrl.BASE_PAY_URL.
 */
package com.dravilix.sdk.net.http;

public class SDKHttpUtils {

    public static SDKHttpUtils mInstance;

    public static SDKHttpUtils getInstance()
    {
        if(mInstance==null)
        {
            synchronized (SDKHttpUtils.class)
            {
                // The second null check under the lock stops two threads that both saw null from
                // each creating an instance.
                if(mInstance==null)
                {
                    mInstance=new SDKHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public GetBuilder get()
    {
        return new GetBuilder();
    }

    public PostFormBuilder post()
    {
        return new PostFormBuilder();
    }
    public PostFormBuilder postBASE_URL()
    {
        return new PostFormBuilder(BaseUrl.BASE_URL);
    }
    public PostFormBuilder postBASE_PAY_URL()
    {
        return new PostFormBuilder(BaseUrl.BASE_PAY_URL);
    }

}
