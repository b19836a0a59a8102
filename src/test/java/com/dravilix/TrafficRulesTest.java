/*
 * Checks the request path end to end and Callback's reply handling alone. The first test sends a
 * login through SDKHttpUtils to the backend and compares what the backend decoded with what
 * Callback parsed back; the second feeds raw reply bodies straight to Callback.onAfter and records
 * whether each reaches onNext or onError.
 */
package com.dravilix;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.LoginResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The rules every request rests on: RSA bodies both ways with the stand-in's key, and Callback's ret/msg/sessionid. */
public class TrafficRulesTest extends JobTestCase {

    @Test
    public void requestAndReplySpanSeveralRsaBlocksAndDecodeOnTheOtherSide() {
        // The account is added first so the backend accepts the login.
        backend.addAccount("玩家甲", "secret-password");
        final List<LoginResult> replies = new ArrayList<>();
        SDKHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "玩家甲")
                .addParams("pwd", "secret-password").addParams("type", "1").build()
                .execute(new Callback<LoginResult>(LoginResult.class) {
                    @Override
                    protected void onNext(LoginResult result) {
                        replies.add(result);
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        // An error fails the test at once rather than leaving idleUntil to time
                        // out.
                        throw new AssertionError(errorCode + " " + msg);
                    }
                });
        TestSupport.idleUntil("login reply", () -> !replies.isEmpty());

        // requests("login") holds what the backend decoded, so a matching uname shows the body
        // came through intact, multibyte text included.
        Map<String, String> request = backend.requests("login").get(0);
        assertEquals("玩家甲", request.get("uname"));
        assertEquals(backend.uid("玩家甲"), replies.get(0).getUid());
        // Parsing the reply also stores its session id in BaseInfo.
        assertEquals(replies.get(0).getSessionid(), BaseInfo.sessionid);
    }

    @Test
    public void callbackPassesRetOneOnKeepingItsSessionAndTurnsTheRestIntoErrors() {
        final List<String> got = new ArrayList<>();
        Callback<BaseData> callback = new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                got.add("next " + data.getMsg());
            }

            @Override
            protected void onError(int errorCode, String msg) {
                got.add("error " + errorCode + " " + msg);
            }
        };
        // The four bodies cover ret 1 with and without a sessionid, ret 0, and a body that is not
        // JSON, which becomes error -101 with the raw body as its message.
        callback.onAfter("{\"ret\":1,\"msg\":\"in\",\"sessionid\":\"s-1\"}", "", null);
        callback.onAfter("{\"ret\":1,\"msg\":\"no session\"}", "", null);
        callback.onAfter("{\"ret\":0,\"msg\":\"密码错误\"}", "", null);
        callback.onAfter("<html>502 Bad Gateway</html>", "", null);
        assertEquals(Arrays.asList("next in", "next no session", "error 0 密码错误", "error -101 <html>502 Bad Gateway</html>"), got);
        // Still s-1 after the second reply, which had no sessionid, so such a reply leaves the
        // stored id alone.
        assertEquals("s-1", BaseInfo.sessionid);
    }
}
