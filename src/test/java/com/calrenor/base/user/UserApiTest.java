package com.calrenor.base.user;

import static org.junit.Assert.*;

import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.base.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest extends SdkTestBase {

    @Test
    public void fetchLoginOnOffFillsControlInfo() {
        Result result = new Result();
        UserApi.getInstance().fetchLoginOnOff(result);
        result.await();
        assertTrue(result.obj instanceof ControlInfo);
        assertEquals("1", SdkSession.controlInfo.login_type_onoff_vk);
        assertEquals("0", SdkSession.controlInfo.login_type_onoff_facebook);
        assertEquals("1", SdkSession.controlInfo.login_type_onoff_email);
    }

    @Test
    public void anonymousLoginThenAutoLogin() {
        Result first = new Result();
        UserApi.getInstance().loginWithPlatform(1, "", "", "", "", first);
        first.await();
        String uid = SdkSession.userInfo.uid;
        assertSame(SdkSession.userInfo, first.obj);
        assertEquals("1@#@" + uid + "@#@" + SdkSession.userInfo.token, SdkUtils.getPreference("recentlyuserinfos", ""));

        Result second = new Result();
        UserApi.getInstance().login(second);
        second.await();
        assertEquals(uid, SdkSession.userInfo.uid);
        assertEquals("0", second.extend);
    }
}
