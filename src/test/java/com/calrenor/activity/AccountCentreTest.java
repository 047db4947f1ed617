/*
 * Robolectric tests of the SDK's account centre, feedback screen, picture picker and floating
 * toolbar. Each test builds real activities through their lifecycle and checks what they start,
 * toast, show or return. They rely on the game activity, signIn, the fake server, the recorded
 * game events and await from SdkTestBase. Started activities are read from the shadow's queue, so
 * each check consumes one start.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.entity.LinkedAccount;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.base.view.GoldSdkAssistant;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends SdkTestBase {

    /**
     * setup() runs create, start and resume, so the returned activity has its views built and is
     * visible.
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(activity, type)).setup().get();
    }

    /**
     * Pops the next started activity and returns its short class name, such as
     * ".PersonalInfoActivity", or null when none started.
     */
    private static String next(ShadowActivity shadow) {
        Intent intent = shadow.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void centreItemsOpenTheirScreens() {
        signIn();
        PersonCenterActivity centre = start(PersonCenterActivity.class);
        ShadowActivity shadow = shadowOf(centre);
        ViewGroup items = centre.findViewById(R.id.sdk_person_center_items);
        String[] screens = {".PersonalInfoActivity", ".LoginHistoryActivity", ".PersonalSafeActivity",
                ".PayHistoryActivity", ".UserModifyActivity"};
        // The five centre items, in layout order, each start the screen at the same index.
        for (int i = 0; i < 5; i++) {
            items.getChildAt(i).performClick();
            assertEquals(screens[i], next(shadow));
        }
        // A repeated tap on the fifth item is expected to start nothing.
        items.getChildAt(4).performClick();
        assertNull(next(shadow));
        LinkedAccount vk = new LinkedAccount();
        vk.platform = "vk";
        vk.username = "VK User1";
        // A linked account added to the session must show as a "Linked vk" line in the personal
        // info text.
        SdkSession.userInfo.linkedAccounts.add(vk);
        TextView info = start(PersonalInfoActivity.class).findViewById(R.id.sdk_personal_info_text);
        assertEquals("UID: " + SdkSession.userInfo.uid + "\nName: Guest" + SdkSession.userInfo.uid
                + "\nPlatform: anonymous\nLinked vk: VK User1", info.getText().toString());

        // With a fresh ControlInfo in the session, the second item is expected to start
        // LoginActivity for a result with uitype "4" instead of the history screen.
        SdkSession.controlInfo = new ControlInfo();
        items.getChildAt(1).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(".LoginActivity", login.intent.getComponent().getShortClassName());
        assertEquals("4", login.intent.getStringExtra("uitype"));
        // An OK result must send exactly one "reload" event to the game and close the centre.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("reload"), gameEvents);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void centreWithoutUserCloses() {
        // Without signIn the session has no user: a tap must toast the network-exception text,
        // finish the centre and start nothing.
        PersonCenterActivity centre = start(PersonCenterActivity.class);
        ((ViewGroup) centre.findViewById(R.id.sdk_person_center_items)).getChildAt(0).performClick();
        assertEquals(centre.getString(R.string.sdk_common_net_exception), ShadowToast.getTextOfLatestToast());
        assertTrue(centre.isFinishing());
        assertNull(next(shadowOf(centre)));
    }

    @Test
    public void feedbackSentThenClosed() {
        signIn();
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Submitting empty content is refused with a toast and nothing is sent.
        feedback.findViewById(R.id.sdk_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.sdk_feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.sdk_feedback_content)).setText("Game freezes");
        feedback.findViewById(R.id.sdk_feedback_submit).performClick();
        // Sending runs asynchronously, so the test waits for the confirmation dialog before
        // checking the fake server, which records each feedback as uid:text.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(Arrays.asList(SdkSession.userInfo.uid + ":Game freezes"), server.feedbacks);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_common_dialog_notitle_sure).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackNetworkFailureToasts() {
        // Requests go to a local port expected to refuse them, so the failure toast must appear
        // and the screen stay open.
        AppConfig.getInstance().serverAddress = "http://127.0.0.1:1";
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.sdk_feedback_content)).setText("Lag");
        feedback.findViewById(R.id.sdk_feedback_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(feedback.getString(R.string.sdk_login_notice_autologin_exception), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void pickerRefusesPastMaxAndReturnsPaths() {
        // Three images go into the media store so the picker offers more than maxCount.
        for (String path : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, path);
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        PictureListActivity picker = Robolectric.buildActivity(PictureListActivity.class,
                new Intent(activity, PictureListActivity.class).putExtra("maxCount", 2)).setup().get();
        GridView grid = picker.findViewById(R.id.sdk_picture_list_grid);
        // All three are tapped; the third goes past maxCount 2 and must be refused with a toast,
        // leaving the title at 2/2.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        assertEquals("You can choose at most 2 pictures.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures 2/2", picker.getTitle().toString());

        // Confirm must return RESULT_OK with the two chosen paths under "data", in tap order.
        picker.findViewById(R.id.sdk_picture_list_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).contains("/a-") && paths.get(1).contains("/b-"));
    }

    @Test
    public void toolbarOverGameOpensCentre() {
        // The toolbar is expected as the last child of the game activity's content frame.
        SdkUtils.switchToolBar(activity, true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertTrue(bar instanceof GoldSdkAssistant);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(".PersonCenterActivity", next(shadowOf(activity)));

        // Hiding reuses the same view, since the activity is unchanged, and only makes it GONE.
        SdkUtils.switchToolBar(activity, false);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
