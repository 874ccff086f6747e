/*
 * Drives the app's one-to-one chat and group-chat screens end to end under Robolectric, working
 * real activities through their views while the Host helper runs the server and the chat service
 * in the same process. Each test begins from a fresh launch in startTheApp and logs people in
 * through the real login page. It then clicks, types and waits until the screens, the chat
 * library's local store and the server's State agree. Screens opened through open are kept in the
 * screens map so closeAndLogOut can destroy them and log out after each test. Tests that change
 * shared server data (a chat password, a group name, a group limit) restore it in a finally block,
 * under State's lock.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.VoiceRecorder;
import com.renrevo.R;
import com.renrevo.activity.AlertDialogActivity;
import com.renrevo.activity.ChatActivity;
import com.renrevo.activity.GroupIntroductionActivity;
import com.renrevo.activity.GroupsActivity;
import com.renrevo.activity.HotGroupsActivity;
import com.renrevo.domain.db.dao.UserSettingDAO;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.AdvertisementActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.activity.PrivateMessageActivity;
import com.renrevo.ui.activity.SingleEditActivity;
import com.renrevo.ui.activity.SplashActivity;
import com.renrevo.ui.fragment.LoginByPhoneAndPasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35 (private chat: PrivateMessage, ChatActivity) and J36 (the earlier version's group chats: Groups,
 * GroupIntroduction, HotGroups, started as Android starts them), from the app's start and its own login,
 * against the server stand-in and the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Runs once for the class, so the server is up before startTheApp's first launch needs it.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /** The app's start: Splash, UpdateData with the server's lists, up to the splash ad, which the user skips. */
    @Before
    public void startTheApp() {
        // Splash and the screens after it see mounted external storage during the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppSetting.setIntroductionVersion(1);
        // Follows the chain of screens the app starts on its own. Each step waits up to 20 seconds
        // for the next screen and stops at AdvertisementActivity. If a step starts nothing, the
        // assertion names the screen it stopped at and the texts it showed.
        Activity a = Host.start(SplashActivity.class, null);
        while (!(a instanceof AdvertisementActivity)) {
            Activity b = Host.next(a, Duration.ofSeconds(20));
            assertNotNull("the start stopped at " + a.getClass().getSimpleName() + " " + Host.texts(a), b);
            a = b;
        }
        // The user skips the ad: its countdown would open the main screen in the middle of a test.
        a.findViewById(R.id.skipAdvertisment_textView).performClick();
        // Reading the started Intent also takes it off the shadow's queue, so no test later
        // mistakes it for a screen it started itself.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Maps each opened screen to its controller so close can drive its lifecycle. The
     * LinkedHashMap keeps opening order, so closeAndLogOut closes screens in the order they were
     * opened.
     */
    private final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<>();

    /** Starts a screen with the Intent the app gives it, as Android does; it closes when the test ends. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // listeners are set before the test touches it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The screen finishes and Android destroys it. */
    private void close(Activity a) {
        // A screen that answered a result has already finished itself, so finish is called only
        // when needed.
        if (!a.isFinishing()) a.finish();
        // A screen built outside open, such as the logged-out chat in the rules test, has no entry
        // here; it is only finished.
        ActivityController<?> c = screens.remove(a);
        if (c != null) c.pause().stop().destroy();
    }

    /**
     * PrivateMessage as MessageFragment starts it. Its pull-to-refresh frame moves at once: the host's clock stands
     * still while the looper idles, so a moving frame would post its next step forever.
     */
    private ActivityController<PrivateMessageActivity> privateMessages() {
        // PrivateMessageActivity takes no Intent extras here.
        PrivateMessageActivity a = open(PrivateMessageActivity.class, null);
        PtrFrameLayout frame = (PtrFrameLayout) a.findViewById(R.id.privateMessage_ptrClassicFrame);
        // With both durations at zero the frame closes in one step instead of posting animation
        // steps that the stopped clock would never let end.
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        // The cast is unchecked because the map holds controllers of any screen type. open just
        // put this controller under this very PrivateMessageActivity, so the cast holds.
        @SuppressWarnings("unchecked")
        ActivityController<PrivateMessageActivity> c = (ActivityController<PrivateMessageActivity>) screens.get(a);
        return c;
    }

    /** The screens close, and the person leaves the app logged out, as the next start of the app would find it. */
    @After
    public void closeAndLogOut() {
        // Iterates over a copy of the keys because close removes entries; iterating the live key
        // set while removing would throw ConcurrentModificationException.
        for (Activity a : new ArrayList<>(screens.keySet())) close(a);
        // The app's User is a singleton that outlives the test, so it is logged out here for the
        // next test's start.
        User.getInstance().logout();
    }

    /** The Intent of the next screen the app started, for a result or not; null when none. */
    private static Intent nextStarted(Activity from) {
        // A screen started for a result appears both in the plain queue and in the for-result
        // queue.
        Intent i = shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        // The for-result entry is dropped only when it is the same request, by filterEquals
        // (action, data, type, component and categories, not extras). This keeps the two queues in
        // step, so a later check never pairs a stale result request with a newer Intent.
        if (i != null && r != null && r.intent.filterEquals(i)) shadowOf(from).getNextStartedActivityForResult();
        return i;
    }

    /** The next screen the app started, started in turn. */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        // A one-element array lets the lambda store the Intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        Host.waitFor("a screen started from " + from.getClass().getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
        Intent i = started[0];
        // The Intent must name the expected screen. The same Intent, with the extras the app put
        // in, is then used to open that screen.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /** The screen that answered a request for a result hands it back, and closes. */
    private void answer(Activity from, Intent asked, Activity answering) {
        // The answering screen must have set its result and finished itself first.
        assertTrue(answering.isFinishing());
        // receiveResult looks up the request by the Intent that was asked and delivers the result
        // code and data to the asking screen's onActivityResult.
        shadowOf(from).receiveResult(asked, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        // close then only destroys the answering screen, since it is already finishing.
        close(answering);
    }

    private static State state() {
        return Host.server().state;
    }

    /** A person who signed up with a phone and a password. */
    private static State.Account person(String name) {
        // The new account is built under State's lock so no server work sees it half filled in.
        State s = state();
        synchronized (s) {
            State.Account a = s.newAccount(State.PERSON);
            // The phone number is "136" plus the id padded to eight digits; id 42 gives
            // "13600000042", so each id gets its own 11-digit number.
            a.phone = "136" + String.format("%08d", a.id);
            a.password = "123456";
            a.name = name;
            return a;
        }
    }

    /** The organiser the data file names, by its login name. */
    private static State.Account organiser(String username) {
        // Searches the server's users for the login name and fails the test with that name when
        // none matches.
        for (State.Account a : state().users.values()) if (username.equals(a.username)) return a;
        throw new AssertionError(username);
    }

    /** Logs in on LoginActivity's phone-and-password page; the app then logs in to chat and tells its server so. */
    private void login(State.Account a) {
        // LoginActivity shows its pages as fragments; the phone-and-password page is taken from
        // the fragment manager's list.
        LoginActivity l = open(LoginActivity.class, null);
        View page = null;
        for (Fragment f : l.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginByPhoneAndPasswordFragment) page = f.getView();
        }
        ((TextInputLayout) page.findViewById(R.id.phoneNumber_textInputLayout)).getEditText().setText(a.phone);
        ((TextInputLayout) page.findViewById(R.id.phoneverifycode_textInputLayout)).getEditText().setText(a.password);
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        // The password goes into the field with the verify-code id, and the agreement box is
        // ticked before the login click.
        page.findViewById(R.id.login_textView).performClick();
        // Both conditions are needed: the screen can be finishing before User reports the login.
        Host.waitFor("the login of " + a.name, () -> l.isFinishing() && User.getInstance().isLogin());
        // The chat login can fail while the app login succeeds, as in the refused-password test;
        // only after a chat login is there a settings row to wait for.
        if (User.getInstance().isHxLogin()) {
            Host.waitFor("the server told of the chat login", () -> UserSettingDAO.getUserSettingByUserId(l, a.uuid) != null);
        }
        close(l);
        // A short pass of host time lets work the login posted run before the caller goes on.
        Host.pass(Duration.ofMillis(100));
    }

    /**
     * Only sets the text; the chat screen's own watcher on the field switches between the send and
     * more buttons, as the rules test checks.
     */
    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendMsg_editText)).setText(text);
    }

    private static void send(Activity chat, String text) {
        type(chat, text);
        // A click on a hidden send button still runs its listener, so an empty text reaches the
        // send code, which must then send nothing.
        chat.findViewById(R.id.send_button).performClick();
        // 300 ms of host time lets the message go out to the chat service and the server.
        Host.pass(Duration.ofMillis(300));
    }

    /**
     * Turns a conversation into a list to compare: text messages give their text and other types
     * give the type's name. An image then a voice message gives ["IMAGE", "VOICE"].
     */
    private static List<String> texts(EMConversation c) {
        List<String> out = new ArrayList<>();
        for (EMMessage m : c.getAllMessages()) {
            out.add(m.getType() == EMMessage.Type.TXT ? ((TextMessageBody) m.getBody()).getMessage() : m.getType().name());
        }
        return out;
    }

    private static List<String> serverTexts(State.Account from) {
        List<String> out = new ArrayList<>();
        // Reads the server's message list under State's lock.
        synchronized (state()) {
            // Keeps messages sent by the account except those addressed to the account itself, so
            // group texts count as well as private ones.
            for (State.Message m : state().messages) if (from.uuid.equals(m.from) && !from.uuid.equals(m.to)) out.add(m.text);
        }
        return out;
    }

    /**
     * Lets the list lay out first. getChildAt indexes only the visible rows, so the adapter
     * position is shifted by the first visible one: position 1 with first visible 0 is child 1.
     */
    private static View row(ListView list, int position) {
        Host.pass(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Opens the person page with the three extras it reads, the picture as an empty URL.
     */
    private PersonPageActivity personPage(State.Account p) {
        PersonPageActivity page = open(PersonPageActivity.class,
                new Intent().putExtra("personId", p.infoId).putExtra("personName", p.name).putExtra("figureurl", ""));
        // Waits until the name shows; settle then lets the page's remaining loading finish before
        // the test clicks.
        Host.waitFor("the person page of " + p.name, () -> Host.texts(page).contains(p.name));
        Host.settle();
        return page;
    }

    // ---- J35 private chat

    /**
     * J35: A opens the chat from B's person page and sends two texts; A logs out, B logs in and finds the
     * conversation in PrivateMessage with two unread, reads it, and deletes it.
     */
    @Test
    public void textsFromAReachBAtLoginUnreadThenReadAndTheConversationIsDeleted() throws Exception {
        State.Account a = person("小明"), b = person("小红");
        login(a);
        // A's chat login succeeded and the chat user is A's server-side chat name.
        assertTrue(User.getInstance().isHxLogin());
        assertEquals(a.hxUser, User.getInstance().getHuanxinUsername());
        PersonPageActivity page = personPage(b);
        // The contact button on B's page starts the chat with B.
        page.findViewById(R.id.contact_imageView).performClick();
        ChatActivity chat = started(page, ChatActivity.class);
        Host.waitFor("the chat title", () -> Host.texts(chat).contains("小红"));
        send(chat, "你好，小红");
        send(chat, "周六一起去音乐会吗？");
        assertTrue(Host.texts(chat).containsAll(List.of("你好，小红", "周六一起去音乐会吗？")));
        // Each send empties the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.sendMsg_editText)).getText().toString());
        Host.waitFor("the texts on the server", () -> serverTexts(a).size() == 2);
        // Every private message A sent went to B.
        synchronized (state()) {
            for (State.Message m : state().messages) if (a.uuid.equals(m.from) && m.group == null && !a.uuid.equals(m.to)) assertEquals(b.uuid, m.to);
        }
        Host.screenshot(chat, "j35-chat-sent");
        close(chat);
        // Logging out of the app also ends the chat login.
        User.getInstance().logout();
        assertFalse(User.getInstance().isHxLogin());

        login(b);
        // The controller is kept so the list can be paused and resumed around the chat screen, as
        // when the chat covers it.
        ActivityController<PrivateMessageActivity> controller = privateMessages();
        PrivateMessageActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.privateMessage_listView);
        Host.waitFor("A's conversation", () -> Host.texts(list).containsAll(List.of("小明", "周六一起去音乐会吗？")));
        // One row, for the conversation with A.
        assertEquals(1, rows.getAdapter().getCount());
        TextView unread = (TextView) row(rows, 0).findViewById(R.id.unreadMsgNumber_textView);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Both texts arrived unread.
        assertEquals("2", unread.getText().toString());
        // The chat login banner stays hidden when the chat login succeeded.
        assertEquals(View.GONE, list.findViewById(R.id.chatLoginError_item).getVisibility());
        Host.screenshot(list, "j35-private-messages-unread");

        rows.performItemClick(row(rows, 0), 0, 0);
        // Pausing before the chat opens makes the later resume refresh the list.
        controller.pause();
        ChatActivity read = started(list, ChatActivity.class);
        assertEquals(a.hxUser, read.getToChatUsername());
        Host.waitFor("the texts shown", () -> Host.texts(read).containsAll(List.of("小明", "你好，小红", "周六一起去音乐会吗？")));
        // Opening the conversation marks its messages read in the chat library.
        assertEquals(0, EMChatManager.getInstance().getConversation(a.hxUser).getUnreadMsgCount());
        close(read);
        controller.resume();
        Host.pass(Duration.ofMillis(200));
        // After the resume the row's unread count is hidden.
        assertFalse(((TextView) row(rows, 0).findViewById(R.id.unreadMsgNumber_textView)).getVisibility() == View.VISIBLE);

        // The long press is invoked through the listener; it opens a dialog whose delete item
        // removes the conversation.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.delete_item_textView).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nocontentbg_chatfragment_imageView).getVisibility());
        // The conversation is gone from the chat library too, so a list opened afresh has no rows.
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        PrivateMessageActivity again = privateMessages().get();
        assertEquals(0, ((ListView) again.findViewById(R.id.privateMessage_listView)).getAdapter().getCount());
    }

    /** J35: a picture picked from the gallery and a held voice recording reach the other user, who sees both. */
    @Test
    public void aPictureAndAVoiceMessageReachTheOtherUser() throws Exception {
        State.Account a = person("阿强"), b = person("阿珍");
        login(a);
        // chatType 1 with userId opens a private chat; group chats use chatType 2 with groupId.
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", b.hxUser));

        // The more button opens the panel with the picture button.
        chat.findViewById(R.id.more_button).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.moreContainer_linearLayout).getVisibility());
        // first a gallery picture with no file on the device (its content gives no _data path): not found, nothing sent
        Robolectric.setupContentProvider(PicturesWithoutPath.class, "com.renrevo.test.pictures");
        chat.findViewById(R.id.selectPicture_imageView).performClick();
        // The pick result is a content Uri whose cursor has no _data column. The app shows its
        // not-found toast, and no message is added, as the later list of exactly two messages
        // confirms.
        shadowOf(chat).receiveResult(nextStarted(chat), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.renrevo.test.pictures/1")));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.selectPicture_imageView).performClick();
        // The picture button starts a gallery pick.
        Intent pick = nextStarted(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG is written to the app's files folder and given back as a file Uri, so
        // the image can be sent.
        File picture = new File(chat.getFilesDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap poster = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            poster.eraseColor(0xff3366cc);
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Switching to voice mode shows the hold-to-speak button.
        chat.findViewById(R.id.setModeVoice_button).performClick();
        View speak = chat.findViewById(R.id.pressToSpeak_button);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // Holds for 3 seconds, which hold turns into a 3-second recording.
        hold(chat, speak, 3);

        EMConversation sent = EMChatManager.getInstance().getConversation(b.hxUser);
        // The conversation holds exactly the image then the voice message, both sent successfully.
        assertEquals(List.of("IMAGE", "VOICE"), texts(sent));
        for (EMMessage m : sent.getAllMessages()) assertEquals(EMMessage.Status.SUCCESS, m.status);
        Host.pass(Duration.ofMillis(300));
        // The voice row shows its length in seconds.
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).contains("3\""));
        close(chat);
        User.getInstance().logout();

        login(b);
        PrivateMessageActivity list = privateMessages().get();
        ListView rows = (ListView) list.findViewById(R.id.privateMessage_listView);
        Host.waitFor("A's conversation", () -> Host.texts(list).contains("阿强"));
        // B finds both messages unread.
        assertEquals("2", ((TextView) row(rows, 0).findViewById(R.id.unreadMsgNumber_textView)).getText().toString());
        rows.performItemClick(row(rows, 0), 0, 0);
        ChatActivity read = started(list, ChatActivity.class);
        Host.pass(Duration.ofMillis(300));
        // The received picture is shown in the chat.
        assertEquals(View.VISIBLE, read.findViewById(R.id.chatContent_imageView).getVisibility());
        assertTrue(Host.texts(read).toString(), Host.texts(read).contains("3\""));
        EMConversation received = EMChatManager.getInstance().getConversation(a.hxUser);
        assertEquals(List.of("IMAGE", "VOICE"), texts(received));
        // Both messages are stored as received on B's side.
        for (EMMessage m : received.getAllMessages()) assertEquals(EMMessage.Direct.RECEIVE, m.direct);
        Host.screenshot(read, "j35-picture-and-voice");
    }

    /** A gallery's pictures as a content provider that gives no file path (no _data column), the test's aid. */
    public static class PicturesWithoutPath extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the Uri, projection or selection, the cursor has one row with only _id and
            // _display_name, so a lookup of a _data column finds none.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id", "_display_name"});
            c.addRow(new Object[]{1, "poster.png"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports a PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The person holds the speak button for some seconds while the microphone records. */
    private static void hold(ChatActivity chat, View speak, int seconds) throws Exception {
        // One timestamp serves both events; the down touch starts the recorder held in the chat
        // screen's private voiceRecorder field, read here by reflection.
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Field field = ChatActivity.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        VoiceRecorder recorder = (VoiceRecorder) field.get(chat);
        assertTrue(recorder.isRecording());
        // For zero or more seconds a file is written at the recorder's path. Its start time is
        // moved back by the seconds plus 100 ms, so at the up touch it measures that length: 3
        // seconds moves it back 3100 ms and 0 seconds 100 ms.
        if (seconds >= 0) {
            // the microphone's part: what it recorded, for that long
            try (FileOutputStream out = new FileOutputStream(recorder.getVoiceFilePath())) {
                // The text written is the AMR file header line, so the recorder's path holds a
                // file.
                out.write("#!AMR\n".getBytes("US-ASCII"));
            }
            Field start = VoiceRecorder.class.getDeclaredField("startTime");
            start.setAccessible(true);
            start.setLong(recorder, start.getLong(recorder) - seconds * 1000L - 100);
        }
        // With a negative count no file is written and the start time is left as is; the rules
        // test expects the permission toast then.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** J35 rules of the chat screen: an empty text, a too short or unrecorded voice, no app login. */
    @Test
    public void emptyTextsAndFailedRecordingsAreNotSentAndTheChatNeedsTheAppLogin() throws Exception {
        State.Account a = person("小李"), b = person("小王");
        // The chat is built with create only while nobody is logged in; it finishes itself during
        // create.
        ActivityController<ChatActivity> loggedOut = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatType", 1).putExtra("userId", b.hxUser)).create();
        assertTrue(loggedOut.get().isFinishing());
        // It is destroyed here because open never recorded it.
        loggedOut.destroy();
        PersonPageActivity page = personPage(b);
        page.findViewById(R.id.contact_imageView).performClick();
        // A logged-out contact click leads to the login index screen.
        assertEquals(LoginIndexActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        login(a);
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", b.hxUser));
        type(chat, "在吗");
        // Any text shows the send button.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send_button).getVisibility());
        type(chat, "");
        // An empty field hides send and shows more.
        assertEquals(View.GONE, chat.findViewById(R.id.send_button).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.more_button).getVisibility());
        // The click reaches the send code with an empty text.
        chat.findViewById(R.id.send_button).performClick();

        chat.findViewById(R.id.setModeVoice_button).performClick();
        View speak = chat.findViewById(R.id.pressToSpeak_button);
        // Zero seconds gives the too-short toast.
        hold(chat, speak, 0);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // An unrecorded hold gives the no-permission toast.
        hold(chat, speak, -1);
        assertEquals("无录音权限", ShadowToast.getTextOfLatestToast());

        // None of the attempts left a message in the chat library or on the server.
        assertTrue(EMChatManager.getInstance().getConversation(b.hxUser).getAllMessages().isEmpty());
        assertTrue(serverTexts(a).isEmpty());
    }

    /**
     * J35 rules of the chat login: a chat password the chat service does not take is refused, the list shows
     * the missing login and the retry says so; a chat session that was lost is logged in again from the banner.
     */
    @Test
    public void aRefusedChatPasswordIsShownAndALostChatSessionLogsInAgainFromTheBanner() throws Exception {
        State.Account a = person("小张"), b = person("小赵");
        // B writes to A first, so a conversation waits for A.
        login(b);
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 1).putExtra("userId", a.hxUser));
        send(chat, "小张，明天见");
        close(chat);
        User.getInstance().logout();

        login(a);
        User.getInstance().logout();
        // The chat password on the server changes, so A's next chat login is refused. The finally
        // block puts it back even when login throws.
        String given = a.hxPassword;
        synchronized (state()) {
            a.hxPassword = "another";
        }
        try {
            login(a);
        } finally {
            synchronized (state()) {
                a.hxPassword = given;
            }
        }
        // The app login passes while the chat login does not.
        assertTrue(User.getInstance().isLogin());
        assertFalse(User.getInstance().isHxLogin());
        PrivateMessageActivity list = privateMessages().get();
        View banner = list.findViewById(R.id.chatLoginError_item);
        // The list shows the banner with the need-login text.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Host.texts(list).contains(PrivateMessageActivity.NEED_LOGIN_HX_STRING));
        list.findViewById(R.id.loginHx_button).performClick();
        Host.pass(Duration.ofMillis(200));
        // The retry fails with the same password and shows the failure toast; the list stays
        // empty.
        assertEquals("登录聊天服务器失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(User.getInstance().isHxLogin());
        assertEquals(0, ((ListView) list.findViewById(R.id.privateMessage_listView)).getAdapter().getCount());
        PersonPageActivity page = personPage(b);
        page.findViewById(R.id.contact_imageView).performClick();
        // Without the chat login the contact button shows a toast and starts nothing.
        assertEquals("聊天尚未登录，请到主页登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(page));
        User.getInstance().logout();

        login(a);
        assertTrue(User.getInstance().isHxLogin());
        // Drops only the chat session; the app login stays.
        EMChatHelper.logout(list.getApplicationContext());
        assertFalse(User.getInstance().isHxLogin());
        PrivateMessageActivity lost = privateMessages().get();
        assertEquals(View.VISIBLE, lost.findViewById(R.id.chatLoginError_item).getVisibility());
        // The banner's button logs in to chat again. The list then loads B's earlier text and
        // hides the banner.
        lost.findViewById(R.id.loginHx_button).performClick();
        Host.waitFor("the conversation after the chat login", () -> Host.texts(lost).contains("小张，明天见"));
        assertTrue(User.getInstance().isHxLogin());
        assertEquals(View.GONE, lost.findViewById(R.id.chatLoginError_item).getVisibility());
    }

    // ---- J36 group chats (the earlier version's screens, as Android starts them)

    private static ListView hotGroupsList(HotGroupsActivity hot) {
        // HotGroups shows its rows in a pull-to-refresh wrapper; the inner ListView holds them.
        return ((com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView) hot.findViewById(R.id.hotGroups_listView)).getRefreshableView();
    }

    /** Opens a group from HotGroups (its row), joins it in the chat screen and sends a text into it. */
    private ChatActivity joinFromHotGroups(String groupName, String text) {
        HotGroupsActivity hot = open(HotGroupsActivity.class, null);
        ListView rows = hotGroupsList(hot);
        // A hot group's row shows its name followed by an opening parenthesis.
        Host.waitFor("the hot groups", () -> Host.texts(hot).stream().anyMatch(t -> t.startsWith(groupName + "(")));
        // Adapter positions leave out header views, so the row index adds the header count. The
        // row's layout is clicked each time the name matches.
        for (int i = 0; i < hot.adapter.getCount(); i++) {
            if (hot.adapter.getItem(i).getGroupname().equals(groupName)) {
                View row = row(rows, i + rows.getHeaderViewsCount());
                row.findViewById(R.id.hot_group_linearLayout).performClick();
            }
        }
        ChatActivity chat = started(hot, ChatActivity.class);
        // The chat screen is already open, so HotGroups can be closed before the chat is used.
        close(hot);
        // Before joining, the chat shows the join button and keeps the send bar invisible.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.joinGroup_imageView).getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.sendBar_linearLayout).getVisibility());
        chat.findViewById(R.id.joinGroup_imageView).performClick();
        // The send bar becoming visible marks a finished join.
        Host.waitFor("the join", () -> chat.findViewById(R.id.sendBar_linearLayout).getVisibility() == View.VISIBLE);
        send(chat, text);
        return chat;
    }

    private static State.Group group(String id) {
        return state().groups.get(id);
    }

    /**
     * J36: a person joins two hot groups from the chat screen and writes in each; the groups list shows both,
     * GroupIntroduction shows one's owner and members; quitting there and from the list's long press removes
     * them, here and on the server.
     */
    @Test
    public void hotGroupsJoinedAreListedShowTheirMembersAndAreQuit() throws Exception {
        State.Account a = person("小周");
        login(a);
        ChatActivity music = joinFromHotGroups("北大音乐交流群", "大家好，我喜欢吉他");
        // The first group is g1 on the server.
        assertTrue(group("g1").members.contains(a.uuid));
        Host.waitFor("the group text on the server", () -> serverTexts(a).contains("大家好，我喜欢吉他"));
        close(music);
        close(joinFromHotGroups("创业者俱乐部", "有人做校园项目吗"));

        GroupsActivity groups = open(GroupsActivity.class, null);
        Host.waitFor("both groups", () -> Host.texts(groups).containsAll(List.of("北大音乐交流群", "创业者俱乐部")));
        // The list shows its count of groups.
        assertTrue(Host.texts(groups).contains("2"));
        Host.screenshot(groups, "j36-groups");

        ListView rows = (ListView) groups.findViewById(R.id.group_listView);
        // The row at position 1 opens the music group's chat, as the check on its text shows.
        rows.performItemClick(row(rows, 1), 1, rows.getItemIdAtPosition(1));
        ChatActivity chat = started(groups, ChatActivity.class);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendBar_linearLayout).getVisibility());
        assertTrue(Host.texts(chat).contains("大家好，我喜欢吉他"));
        chat.findViewById(R.id.chatOp_imageView).performClick();
        GroupIntroductionActivity intro = started(chat, GroupIntroductionActivity.class);
        // The introduction shows the member count out of the limit once the members load.
        Host.waitFor("the group's members", () -> Host.texts(intro).contains("(2/200)"));
        assertTrue(Host.texts(intro).containsAll(List.of("北大音乐交流群", "聊音乐、约排练", "北大音乐社", "退出讨论组")));
        Host.screenshot(intro, "j36-group-introduction");
        intro.findViewById(R.id.joinOrQuit_textView).performClick();
        // Quitting asks for confirmation in AlertDialogActivity. Its OK result goes back to the
        // introduction, which then finishes and passes its own result to the chat, which finishes
        // too.
        AlertDialogActivity sure = started(intro, AlertDialogActivity.class);
        assertTrue(Host.texts(sure).contains("确定退出该讨论组？"));
        sure.findViewById(R.id.ok_button).performClick();
        answer(intro, sure.getIntent(), sure);
        Host.waitFor("the quit", intro::isFinishing);
        answer(chat, intro.getIntent(), intro);
        assertTrue(chat.isFinishing());
        Host.waitFor("the quit on the server", () -> !group("g1").members.contains(a.uuid));
        // The group is gone from the chat library as well as from the server's member list.
        assertNull(EMGroupManager.getInstance().getGroup("g1"));

        GroupsActivity left = open(GroupsActivity.class, null);
        Host.waitFor("one group left", () -> Host.texts(left).contains("创业者俱乐部") && !Host.texts(left).contains("北大音乐交流群"));
        assertTrue(Host.texts(left).contains("1"));
        assertEquals(1, EMGroupManager.getInstance().getAllGroups().size());
        // the first to write in 创业者俱乐部, a member and not its creator: the long press quits it
        ListView leftRows = (ListView) left.findViewById(R.id.group_listView);
        // a quit the chat service refuses (one is out of the group there already): its message, and the server
        // keeps the member; joining in the chat screen and writing make one a member there again
        EMGroupManager.getInstance().exitFromGroup("g2");
        leftRows.getOnItemLongClickListener().onItemLongClick(leftRows, row(leftRows, 1), 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(GroupsActivity.QUIT_GROUP);
        Host.waitFor("the refusal", () -> "退出群聊失败".equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        assertTrue(group("g2").members.contains(a.uuid));
        // Joining again in the chat screen and writing restores the membership in the chat
        // library, so the second quit succeeds.
        ChatActivity again = open(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "g2"));
        again.findViewById(R.id.joinGroup_imageView).performClick();
        Host.waitFor("the join", () -> again.findViewById(R.id.sendBar_linearLayout).getVisibility() == View.VISIBLE);
        send(again, "我还在");
        close(again);
        leftRows.getOnItemLongClickListener().onItemLongClick(leftRows, row(leftRows, 1), 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(GroupsActivity.QUIT_GROUP);
        // The list's count drops to 0.
        Host.waitFor("the list emptied", () -> Host.texts(left).contains("0"));
        Host.waitFor("the quit on the server", () -> !group("g2").members.contains(a.uuid));
    }

    /**
     * J36 rules: the owner's introduction offers the rename instead of the quit and the owner's row in the
     * groups list gives no quit; before joining, a visitor's chat screen shows the group's texts from the server
     * and no send bar; a member's row gives the quit.
     */
    @Test
    public void theOwnerRenamesTheGroupAndKeepsItAVisitorReadsJoinsAndQuitsFromTheList() throws Exception {
        // The organiser comes from the server's data by login name; the group's name is saved for
        // the finally block.
        State.Account owner = organiser("chuangye"), visitor = person("小吴");
        String name = group("g2").name;
        try {
            login(owner);
            ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "g2"));
            chat.findViewById(R.id.joinGroup_imageView).performClick();
            Host.waitFor("the join", () -> chat.findViewById(R.id.sendBar_linearLayout).getVisibility() == View.VISIBLE);
            send(chat, "欢迎各位创业者");
            chat.findViewById(R.id.chatOp_imageView).performClick();
            GroupIntroductionActivity intro = started(chat, GroupIntroductionActivity.class);
            // For the owner, the introduction's button offers the rename in place of the quit.
            Host.waitFor("the introduction", () -> Host.texts(intro).contains("修改讨论组名称"));
            intro.findViewById(R.id.joinOrQuit_textView).performClick();
            // The same button opens SingleEditActivity with the current name filled in.
            SingleEditActivity editor = started(intro, SingleEditActivity.class);
            assertEquals("创业者俱乐部", ((EditText) editor.findViewById(R.id.text_editText)).getText().toString());
            ((EditText) editor.findViewById(R.id.text_editText)).setText("创业圈");
            editor.findViewById(R.id.confirm_textView).performClick();
            // The edited name comes back as a result; the introduction shows it and the server
            // stores it.
            answer(intro, editor.getIntent(), editor);
            Host.waitFor("the new name", () -> Host.texts(intro).contains("创业圈"));
            assertEquals("创业圈", group("g2").name);
            close(intro);
            close(chat);

            GroupsActivity groups = open(GroupsActivity.class, null);
            ListView rows = (ListView) groups.findViewById(R.id.group_listView);
            Host.waitFor("the owner's group", () -> Host.texts(groups).contains("创业圈"));
            // The latest dialog is noted before the owner's long press.
            AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 0);
            // The owner's long press opens no dialog, so the latest one is unchanged.
            assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
            User.getInstance().logout();

            login(visitor);
            ChatActivity visit = open(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "g2"));
            // Before joining, the visitor sees the owner's text from the server, with no send bar.
            Host.waitFor("the group's texts from the server", () -> Host.texts(visit).contains("欢迎各位创业者"));
            assertEquals(View.INVISIBLE, visit.findViewById(R.id.sendBar_linearLayout).getVisibility());
            assertTrue(Host.texts(visit).contains("创业圈"));
            visit.findViewById(R.id.joinGroup_imageView).performClick();
            Host.waitFor("the join", () -> visit.findViewById(R.id.sendBar_linearLayout).getVisibility() == View.VISIBLE);
            send(visit, "我想加入");
            close(visit);

            GroupsActivity mine = open(GroupsActivity.class, null);
            ListView myRows = (ListView) mine.findViewById(R.id.group_listView);
            Host.waitFor("the visitor's group", () -> Host.texts(mine).contains("创业圈"));
            myRows.getOnItemLongClickListener().onItemLongClick(myRows, row(myRows, 1), 1, 0);
            AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // A member's long press opens a new dialog, with the quit.
            assertTrue(quit != before);
            shadowOf(quit).clickOnItem(GroupsActivity.QUIT_GROUP);
            Host.waitFor("the list emptied", () -> Host.texts(mine).contains("0"));
            Host.waitFor("the quit on the server", () -> !group("g2").members.contains(visitor.uuid));
            assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());
            // The visitor's quit leaves the owner in the group and no groups in the visitor's chat
            // library.
            assertTrue(group("g2").members.contains(owner.uuid));
        } finally {
            synchronized (state()) {
                // The old name is restored under State's lock for later tests.
                group("g2").name = name;
            }
        }
    }

    /** J36 rules: hot groups need the app login and the chat login; a full group refuses the join. */
    @Test
    public void hotGroupsAskForTheLoginsAndAFullGroupRefusesTheJoin() throws Exception {
        State.Account a = person("小郑");
        HotGroupsActivity hot = open(HotGroupsActivity.class, null);
        ListView rows = hotGroupsList(hot);
        Host.waitFor("the hot groups", () -> hot.adapter.getCount() >= 2);
        // The first row after the headers is clicked while nobody is logged in, which leads to the
        // login index screen.
        row(rows, rows.getHeaderViewsCount()).findViewById(R.id.hot_group_linearLayout).performClick();
        assertEquals(LoginIndexActivity.class.getName(), nextStarted(hot).getComponent().getClassName());

        login(a);
        // Only the chat session is dropped. The same click then shows the chat-login toast and
        // starts no screen.
        EMChatHelper.logout(hot.getApplicationContext());
        row(rows, rows.getHeaderViewsCount()).findViewById(R.id.hot_group_linearLayout).performClick();
        assertEquals("聊天尚未登录，请到主页登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(hot));
        close(hot);
        User.getInstance().logout();

        login(a);
        State.Group g1 = group("g1");
        int max = g1.max;
        synchronized (state()) {
            // The limit is set to the current member count so the group counts as full; the
            // finally block restores it.
            g1.max = g1.members.size();
        }
        try {
            ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "g1"));
            chat.findViewById(R.id.joinGroup_imageView).performClick();
            // The join is refused with the full-group toast; the send bar stays invisible and the
            // server adds no member.
            Host.waitFor("the refusal", () -> "群已满".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, chat.findViewById(R.id.sendBar_linearLayout).getVisibility());
            assertFalse(g1.members.contains(a.uuid));
            close(chat);
        } finally {
            synchronized (state()) {
                g1.max = max;
            }
        }
    }
}
