/*
 * Robolectric tests that drive the app's publish screen and its management screens through real
 * clicks, typing, dialogs and started activities, then check the results both on screen and in the
 * shared server `State`. A local server is started once for the class, and each test begins logged
 * out, then creates or logs into accounts through `ActivitySteps` helpers. Private helpers chain
 * the same steps the user takes: open the publish screen from the Me tab, accept the default end
 * time, and feed a generated gallery picture back as an activity result. Tests that change the
 * server's data outside the app do so while holding the lock of `state()`.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.text.style.ImageSpan;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.renrevo.R;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import server.State;

import static com.renrevo.jobs.ActivitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J26 (publishing an activity) and J27 (managing it), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {
    /**
     * Body text long enough to pass the form's checks. Later steps look for its first clause to
     * prove the text survived a picture being removed, and look for the whole of it to prove the
     * draft was restored.
     */
    private static final String TEXT = "每周六下午在图书馆三层一起读书，交流心得，欢迎所有喜欢阅读的同学报名参加。";

    /**
     * Runs once for the class, so all five tests share one server and one `State`, including
     * accounts and activities earlier tests created.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Every test starts from a logged-out app, so the account each one logs in with is the only
     * one in play.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** The publish screen the Me tab's publish button opens. */
    private static PublishActActivity publishScreen(MainActivity main) {
        // Me tab first, then its publish button. The second click only reaches its view once the
        // Me page is showing.
        click(main, R.id.me_imageView);
        click(main, R.id.publish_act_imagView);
        // `answer` yields the activity the click started, typed as the publish screen.
        PublishActActivity publish = answer(main, PublishActActivity.class);
        // The province spinner gets an adapter only after the region list has loaded. Typing
        // before that could race with the spinners filling in.
        Host.waitFor("the regions", () -> ((Spinner) publish.findViewById(R.id.province_spinner)).getAdapter() != null);
        // A short extra pause lets the remaining spinners settle after the first adapter appears.
        Host.pass(Duration.ofMillis(300));
        return publish;
    }

    /** The end time the picker offers first (two days ahead, 19:00), set. */
    private static void setEndTime(PublishActActivity publish) {
        click(publish, R.id.publish_act_endtime_textview);
        // The positive button accepts whatever the picker shows first, so no date or time fields
        // are touched.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(Duration.ofMillis(50));
    }

    /** A picture in the phone's gallery, as the gallery hands it to the app. */
    private static Uri galleryPicture(Activity a) throws Exception {
        // Marks external storage as mounted so `getExternalFilesDir(null)` returns a usable
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // `System.nanoTime()` in the name gives each call its own file, so the two inserts in the
        // first test never share a file.
        File photo = new File(a.getExternalFilesDir(null), "reading-" + System.nanoTime() + ".png");
        // A 640×400 bitmap filled with one colour is enough for the app to decode and show as an
        // image span.
        Bitmap b = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photo);
    }

    /** A picture from the gallery put into the activity's text, as the insert button's dialog asks for it. */
    private static void insertPicture(PublishActActivity publish) throws Exception {
        click(publish, R.id.insertImage_imageView);
        // Item 1 of the insert button's dialog is the choice that starts a gallery pick, as the
        // next assertion confirms.
        shadowOf(dialog()).clickOnItem(1);
        // Takes the request the screen started for a result. Replying to that same intent routes
        // the result back to the matching request code.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Removes the next started activity from the application's queue. Later reads of that
        // queue then begin after the pick request.
        shadowOf(publish.getApplication()).getNextStartedActivity();
        // Answers the pick with RESULT_OK and a file URI as its data, which is the shape a gallery
        // reply has.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(publish)));
    }

    /** Whether the editor's 处理中 dialog, shown while the text is made again from what the picture viewer returned, has closed. */
    private static boolean refreshed() {
        // A null here means no dialog has been shown yet, which counts as closed.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    /** J26: a public activity with its type, school, tags, a picture in its text and an online sign-up form. */
    @Test
    public void aPersonPublishesAPublicActivityWithItsPickersAPictureAndASignUpForm() throws Exception {
        person("13900000031", null);
        login("13900000031", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        PublishActActivity publish = publishScreen(main);
        type(publish, R.id.actTitle_editText, "周末读书会");
        // Publishing with no end time set must leave the end-time field showing its prompt and
        // show the end-time toast. Nothing else is checked yet.
        tapGuarded(publish, R.id.publish_textView);
        assertEquals("请选择结束时间", ((android.widget.TextView) publish.findViewById(R.id.publish_act_endtime_textview)).getText().toString());
        assertEquals("请输入活动结束时间", toast());
        setEndTime(publish);

        // the county (东城区) the spinners start with, and a place the map suggests
        type(publish, R.id.actAddress_editText, "百周年");
        shows(publish, "北京大学百周年纪念讲堂");
        // Tapping the suggestion fills in the address and its coordinates. The address and
        // latitude asserted after publishing come from this choice.
        tap(publish, "北京大学百周年纪念讲堂");
        type(publish, R.id.actContent_editText, TEXT);

        insertPicture(publish);
        EditText content = publish.findViewById(R.id.actContent_editText);
        // Exactly one `ImageSpan` means the gallery result was turned into one inline picture.
        Host.waitFor("the picture in the text", () -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1);
        click(publish, R.id.scanImage_imageView);
        ScanImageActivity scan = answer(publish, ScanImageActivity.class);
        // Leaving the viewer unchanged still makes the editor rebuild its text. The wait therefore
        // needs both the processing dialog closed and the single span still present.
        Host.back(scan, publish);
        Host.waitFor("the text again", () -> refreshed() && content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1);
        // the picture deleted in the viewer, which is left with the phone's Back key: the text comes back without it
        click(publish, R.id.scanImage_imageView);
        scan = answer(publish, ScanImageActivity.class);
        // Deleting in the viewer changes its state, and the saved-state round trip below must
        // carry that change.
        click(scan, R.id.deleteImage_textView);
        // the viewer's state as Android keeps it when the viewer stops: written to a parcel
        Bundle state = new Bundle();
        // Calls the viewer's own save hook into a fresh `Bundle`, as the system does when an
        // activity stops.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(scan, state);
        Parcel parcel = Parcel.obtain();
        // `writeToParcel` throws if the bundle holds a value that cannot be parcelled, so this
        // step fails the test in that case.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        Host.back(scan, publish);
        // No spans but the text's first clause still there means the picture alone was dropped.
        Host.waitFor("the text without the picture", () -> refreshed() && content.getText().getSpans(0, content.length(), ImageSpan.class).length == 0
                && content.getText().toString().contains("每周六下午在图书馆三层一起读书"));
        // A fresh picture is inserted so the published content must embed exactly one upload.
        insertPicture(publish);
        Host.waitFor("the picture in the text again", () -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1);

        // Expands the optional section that holds the type, school and tag fields.
        click(publish, R.id.publishActMore_linearLayout);
        click(publish, R.id.actType_editText);
        ChooseActTypeActivity types = answer(publish, ChooseActTypeActivity.class);
        shows(types, "讲座");
        tap(types, "讲座");
        Host.back(types, publish);
        click(publish, R.id.actSchools_editText);
        ChooseSchoolActivity schools = answer(publish, ChooseSchoolActivity.class);
        // Selecting a school only marks it. The confirm button below is what returns the choice.
        tap(schools, "北京大学");
        click(schools, R.id.confirm_textView);
        Host.back(schools, publish);
        click(publish, R.id.actTags_editText);
        ChooseActTagActivity tags = answer(publish, ChooseActTagActivity.class);
        shows(tags, "创业", "职场");
        // Picks one listed tag, then adds a second by search. The order expected later, `创业, 读书`,
        // follows the order of these two steps.
        tap(tags, "创业");
        click(tags, R.id.search_editText);
        ActTagSearchActivity search = answer(tags, ActTagSearchActivity.class);
        type(search, R.id.search_editText, "读书");
        // Tapping the keyword row takes the typed word as a tag and goes back to the tag screen.
        click(search, R.id.keyword_relativeLayout);
        Host.back(search, tags);
        click(tags, R.id.submit_textView);
        Host.back(tags, publish);

        click(publish, R.id.actApply_linearLayout);
        ChooseApplyOptionActivity options = answer(publish, ChooseApplyOptionActivity.class);
        // Turns sign-up on. The detail screen later shows the sign-up-open label because of this
        // toggle.
        click(options, R.id.closeOrOpenApply_button);
        click(options, R.id.email_linearLayout);
        click(options, R.id.start_custom_apply);
        CustomApplyEditActivity custom = answer(options, CustomApplyEditActivity.class);
        // Confirming with an empty name must be refused with a toast before any field is filled.
        click(custom, R.id.confirm_textview);
        assertEquals("名称不能为空", toast());
        type(custom, R.id.custom_item_name, "年级");
        type(custom, R.id.custom_item_hint, "如：大二");
        ((CheckBox) custom.findViewById(R.id.custom_item_certainly)).setChecked(true);
        click(custom, R.id.confirm_textview);
        Host.back(custom, options);
        click(options, R.id.confirm_textview);
        Host.back(options, publish);
        shows(publish, "报名开启", "讲座", "北京大学", "创业, 读书");
        Host.screenshot(publish, "j26-publish");

        // Upload count taken before publishing. Exactly one more afterwards proves that only the
        // inline picture was uploaded.
        int uploads = state().uploads.size();
        tapGuarded(publish, R.id.publish_textView);
        ActDetailActivity detail = next(publish, ActDetailActivity.class);
        // `isPublish` tells the detail screen it was opened straight after publishing.
        assertTrue(detail.getIntent().getBooleanExtra("isPublish", false));
        String id = detail.getIntent().getStringExtra("actId");
        State.Act a = state().acts.get(id);
        assertEquals(uploads + 1, state().uploads.size());
        // The key at position `uploads` in the map's key order. With three uploads before
        // publishing, for example, that is the fourth key, and the content must contain it.
        String picture = state().uploads.keySet().toArray(new String[0])[uploads];
        assertTrue(a.content, a.content.contains(picture) && a.content.contains("每周六下午在图书馆三层一起读书"));
        assertEquals("北京大学百周年纪念讲堂", a.address);
        // Compared within 1e-6, so the coordinate must match the chosen suggestion to six
        // decimals.
        assertEquals(39.9929, a.latitude, 1e-6);
        // Region id of the county the spinners started with, since they were never changed.
        assertEquals(110101, a.regionId);
        assertEquals("01", a.typeEncoding);
        // Tags are stored as separate strings in pick order, not as the comma-joined text the form
        // displays.
        assertEquals(Arrays.asList("创业", "读书"), a.tags);
        assertEquals(Arrays.asList("0001002"), a.campus);
        assertEquals(Arrays.asList(1, 2, 3), a.fields);
        // First entry of the sign-up form's JSON schemas, named as typed on the custom field
        // screen.
        assertEquals("年级", a.schemas.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, a.signupStatus);
        assertFalse(a.isPrivate);
        shows(detail, "周末读书会", "读书", "活动管理");
        Host.screenshot(detail, "j26-detail");
        // After a successful publish the saved draft is emptied, so its title reads back as null.
        assertEquals(null, com.renrevo.utils.DiskCache.getPublishActData().getTitle());

        // the whole list, newest first
        tapGuarded(main, R.id.recommend_imageView);
        click(main, R.id.indexAllActivity_view);
        ActListActivity list = next(main, ActListActivity.class);
        // The list loads over the network, so the new title is polled for rather than checked
        // once.
        Host.waitFor("the new activity listed", () -> listed(list, R.id.act_list_load_more_listView, "周末读书会"));
    }

    /**
     * J26's rules: the draft kept when the screen is left; a short title; a public activity's school; a private
     * activity needs no type and stays out of the lists; an account without a phone cannot publish; the time editor.
     */
    @Test
    public void theDraftIsKeptAndTheFormsRulesHold() throws Exception {
        // An account made with no phone and only a user name. The phone check further down depends
        // on this.
        State.Account p = person(null, "zhaoliu");
        login("zhaoliu", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        PublishActActivity publish = publishScreen(main);
        // A two-character title is rejected with the too-short toast before the other fields are
        // checked.
        type(publish, R.id.actTitle_editText, "读书");
        type(publish, R.id.actContent_editText, TEXT);
        tapGuarded(publish, R.id.publish_textView);
        assertEquals("活动标题太短了", toast());
        type(publish, R.id.actTitle_editText, "周日观影会");
        setEndTime(publish);
        type(publish, R.id.actAddress_editText, "东区礼堂");
        // Leaving the publish screen must save the filled fields as a draft for the next visit.
        Host.back(publish, main);

        publish = publishScreen(main);
        // The reopened screen shows the saved text and title. The end time is also restored, so
        // its prompt must not appear.
        shows(publish, TEXT, "周日观影会");
        assertFalse(Host.texts(publish).toString(), Host.texts(publish).contains("请选择结束时间"));
        type(publish, R.id.actAddress_editText, "东区礼堂");
        click(publish, R.id.publishActMore_linearLayout);
        click(publish, R.id.actType_editText);
        ChooseActTypeActivity types = answer(publish, ChooseActTypeActivity.class);
        shows(types, "演出");
        tap(types, "演出");
        Host.back(types, publish);
        tapGuarded(publish, R.id.publish_textView);
        // A public activity with a type but no school is refused with a toast.
        assertEquals("公开的活动必须选择学校", toast());

        // Switches the activity to private, which lifts the school rule.
        click(publish, R.id.closeOrOpenPublic_button);
        // Activity count before the attempt. An unchanged count proves the phone check blocked the
        // create.
        int acts = state().acts.size();
        tapGuarded(publish, R.id.publish_textView);
        waitForToast("你还没有绑定手机");
        assertEquals(acts, state().acts.size());

        // The shared `State` is changed only while holding its lock, as in the other tests.
        synchronized (state()) {
            p.phone = "13900000032"; // bound meanwhile
        }
        // With a phone now on the account, the same form publishes without any field being
        // changed.
        tapGuarded(publish, R.id.publish_textView);
        ActDetailActivity detail = next(publish, ActDetailActivity.class);
        State.Act a = state().acts.get(detail.getIntent().getStringExtra("actId"));
        assertTrue(a.isPrivate);
        assertEquals("周日观影会", a.title);
        tapGuarded(main, R.id.recommend_imageView);
        click(main, R.id.indexAllActivity_view);
        ActListActivity list = next(main, ActListActivity.class);
        // Waiting for an activity known to exist proves the list has loaded. The absence check
        // after it is only meaningful once that is true.
        Host.waitFor("the list", () -> listed(list, R.id.act_list_load_more_listView, "春季校园音乐会"));
        assertFalse(listed(list, R.id.act_list_load_more_listView, "周日观影会"));

        // the time editor nothing in this version opens: as Android starts it, with the times it edits
        long start = System.currentTimeMillis();
        // Started directly with its extras. The end time is 3,600,000 ms, one hour, before the
        // start.
        ModifyTimeActivity times = Host.start(ModifyTimeActivity.class,
                new Intent().putExtra("startTime", start).putExtra("endTime", start - 3600 * 1000));
        click(times, R.id.confirm_textview);
        assertEquals("活动结束时间不能早于或者等于活动开始时间", toast());
        // A refused save keeps the editor open.
        assertFalse(times.isFinishing());
        // The just-published activity's end time, set to the picker's default, lies later than
        // `start`, so this pair passes the check.
        times = Host.start(ModifyTimeActivity.class, new Intent().putExtra("startTime", start).putExtra("endTime", a.end));
        click(times, R.id.confirm_textview);
        assertTrue(times.isFinishing());
        assertEquals(70, shadowOf(times).getResultCode());
        // The start time is handed back unchanged in the result intent.
        assertEquals(start, shadowOf(times).getResultIntent().getLongExtra("startTime", 0));
    }

    /** The organiser's published list (MyAct) opens an activity's management. */
    private static ActManageActivity manage(MainActivity main, String title) {
        click(main, R.id.me_imageView);
        click(main, R.id.myAct_relativeLayout);
        MyActActivity mine = answer(main, MyActActivity.class);
        // Switches `MyActActivity` to its published tab before looking for the title.
        click(mine, R.id.my_act_publish_title);
        shows(mine, title);
        tap(mine, title);
        ActManageActivity m = next(mine, ActManageActivity.class);
        // The management screen shows the title and the public label, so every caller starts from
        // a loaded screen.
        shows(m, title, "公开");
        return m;
    }

    /**
     * J27: the concert's organiser sees its figures and sign-ups, a sign-up's details, saves the list as CSV, mails
     * it, picks phones to text, and cannot delete an activity people signed up for.
     */
    @Test
    public void theOrganiserManagesTheSignUpsOfAnActivity() throws Exception {
        // A new person signs up for `a1` first, giving the organiser exactly one sign-up to
        // manage.
        person("13900000041", null);
        login("13900000041", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        ActDetailActivity d = detail("a1", "春季校园音乐会");
        click(d, R.id.act_apply_textview);
        FillOutApplyInfoActivity fill = next(d, FillOutApplyInfoActivity.class);
        type(fill, R.id.school_editText, "北京大学");
        click(fill, R.id.confirmOrder_textView);
        next(fill, OrderDetailsActivity.class);

        // Logging in as the organiser reuses the same `main`, so the Me tab now shows that
        // account's activities.
        login("yinyueshe", "123456");
        ActManageActivity manage = manage(main, "春季校园音乐会");
        shows(manage, "在线报名", "北京大学百周年纪念讲堂");
        Host.screenshot(manage, "j27-manage");

        // Opens the sign-ups tab, whose rows show each person's phone and payment state.
        click(manage, R.id.act_manager_apply_relative);
        shows(manage, "13900000041");
        shows(manage, "已支付", "免费");
        tap(manage, "13900000041");
        OrderDetailPopupActivity popup = next(manage, OrderDetailPopupActivity.class);
        shows(popup, "13900000041", "学校/单位：", "北京大学", "免费");
        click(popup, R.id.close_order_popup_imageview);
        // The close button finishes the popup instead of starting anything.
        assertTrue(popup.isFinishing());

        click(manage, R.id.applyExport_imageView);
        // Item 0 of the export dialog saves the list to a file, and the toast text ends with the
        // saved path.
        shadowOf(dialog()).clickOnItem(0);
        Host.waitFor("the saved list", () -> toast() != null && toast().startsWith("报名信息已保存在"));
        // Cuts the fixed toast prefix off, leaving the file path.
        File csv = new File(toast().substring("报名信息已保存在".length()));
        String saved = new String(java.nio.file.Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("13900000041") && saved.contains("北京大学"));

        click(manage, R.id.applyExport_imageView);
        shadowOf(dialog()).clickOnItem(1);
        AlertDialog mail = dialog();
        ((EditText) mail.findViewById(R.id.email_editText)).setText("music.campus.example");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("请输入正确的邮箱地址");
        // The export dialog is opened again because the refused attempt closed it.
        click(manage, R.id.applyExport_imageView);
        shadowOf(dialog()).clickOnItem(1);
        AlertDialog mail2 = dialog();
        ((EditText) mail2.findViewById(R.id.email_editText)).setText("music@campus.example");
        mail2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("报名记录已成功发送！");
        // The last mail the server recorded names the address, the title and the count of
        // sign-ups, here one.
        assertEquals("music@campus.example: 春季校园音乐会 报名名单 1 人", state().mails.get(state().mails.size() - 1));

        click(manage, R.id.sendMsgs_imageView);
        // The next-step button shows the number of phones selected, zero before any choice.
        assertEquals("下一步（0）", ((android.widget.Button) manage.findViewById(R.id.confirmSendMsgs_button)).getText().toString());
        click(manage, R.id.chooseAllOrNone_textView);
        Host.pass(Duration.ofMillis(100));
        // After selecting all, the label reads one, and tapping it by that text proves the count
        // updated.
        tap(manage, "下一步（1）");
        Intent sms = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // An `smsto:` URI carrying the one selected phone, sent with `ACTION_SENDTO`.
        assertEquals("smsto:13900000041", sms.getDataString());

        click(manage, R.id.act_manager_info_title);
        // Deleting an activity that has sign-ups is refused, and the server's copy stays
        // undeleted.
        click(manage, R.id.delete_act_button);
        assertEquals("您的活动已有用户报名，无法删除，若有变化，请联系小酱油客服!", toast());
        assertFalse(state().acts.get("a1").deleted);
    }

    /** J27: the management of an activity the server does not know (202, 活动不存在) fills in nothing, and its withdraw button does nothing. */
    @Test
    public void theWithdrawButtonOfAnActivityTheServerDoesNotKnowDoesNothing() throws Exception {
        login("chuangye", "123456");
        Host.startToMain();
        // Started straight from an intent with an id the server lacks, so the screen's loads get
        // the not-found reply.
        ActManageActivity manage = Host.start(ActManageActivity.class, new Intent().putExtra("old_id", "act-unknown")
                .putExtra("signupStatus", com.renrevo.proto.Activities.Activity.SignupStatus.ONLINE).putExtra("title", "创业沙龙"));
        // the sign-ups page's own answer toasts after it
        Host.waitFor("toast 活动不存在", () -> ShadowToast.showedToast("活动不存在"));
        // Lets every pending request and toast finish, so the tap below meets a screen with
        // nothing left loading.
        Host.settle();
        click(manage, R.id.take_money_button);
        Host.pass(Duration.ofMillis(300));
        // Neither finishing nor starting any activity is how "does nothing" is checked.
        assertFalse(manage.isFinishing());
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    /**
     * J27's rules: the withdrawal of a paid activity (not before it ends; the form's checks; once), and the delete of an
     * activity nobody signed up for, from the published list's long press.
     */
    @Test
    public void withdrawalAfterThePaidActivityEndsAndDeletingAnActivityWithoutSignUps() throws Exception {
        State.Account org = organiser("chuangye");
        // `a2` is changed in place, so later checks read the same object the server holds.
        State.Act talk = state().acts.get("a2");
        synchronized (state()) {
            signup(person("13900000042", null), "a2", 2, talk.price);
            // An activity with no sign-ups, owned by the organiser and timed like `a2`. Only its
            // delete is tested.
            State.Act empty = new State.Act();
            empty.id = "act-empty";
            empty.title = "创业沙龙筹备会";
            empty.publisher = org.uuid;
            empty.start = talk.start;
            empty.end = talk.end;
            empty.displayTime = talk.displayTime;
            empty.address = "清华大学学生会";
            // Added under its id, which the long-press search below looks for.
            state().acts.put(empty.id, empty);
        }
        login("chuangye", "123456");
        MainActivity main = (MainActivity) Host.startToMain();
        ActManageActivity manage = manage(main, "大学生创业分享会");
        shows(manage, "10");
        click(manage, R.id.take_money_button);
        // Withdrawal is refused while the activity's end time is still ahead.
        assertEquals("您的活动还未结束，请在结束后提交申请", toast());

        synchronized (state()) {
            // The end is moved one hour into the past. The management screen is reopened so it
            // loads the new time.
            talk.end = System.currentTimeMillis() - 3600 * 1000; // it ended meanwhile
        }
        manage = manage(main, "大学生创业分享会");
        click(manage, R.id.take_money_button);
        DrawMoneyActivity draw = answer(manage, DrawMoneyActivity.class);
        type(draw, R.id.truename_editText, "韩梅梅");
        type(draw, R.id.truephone_editText, "13800000002");
        click(draw, R.id.confirm_textView);
        // A missing payment account is refused before anything is sent.
        assertEquals("支付账号不可以不能为空", toast());
        type(draw, R.id.zfb_editText, "startup@alipay.example");
        click(draw, R.id.confirm_textView);
        Host.waitFor("the withdrawal", draw::isFinishing);
        assertEquals("您的申请已提交", toast());
        // The server stores the three form fields joined by single spaces.
        assertEquals("韩梅梅 13800000002 startup@alipay.example", state().withdrawals.get("a2"));
        assertEquals(3, talk.withdrawal);
        Host.back(draw, manage);
        click(manage, R.id.take_money_button);
        // A second attempt is refused once a request has been filed.
        assertEquals("您的提款申请已提交，请耐心等待", toast());

        click(main, R.id.myAct_relativeLayout);
        MyActActivity mine = answer(main, MyActActivity.class);
        click(mine, R.id.my_act_publish_title);
        shows(mine, "创业沙龙筹备会");
        ListView list = mine.findViewById(R.id.myPublish_listView);
        int row = -1;
        // Scans the adapter for the row whose old id is `act-empty`. `row` stays -1 if none
        // matches, and the last match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.renrevo.proto.Activities.Activity && "act-empty".equals(((com.renrevo.proto.Activities.Activity) item).getOldId())) row = i;
        }
        AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        // Calls the long-press listener directly, passing the row as both position and id.
        longPress.onItemLongClick(list, list.getChildAt(row), row, row);
        // Item 2 of the long-press menu leads to the delete prompt, as the message check after it
        // confirms.
        shadowOf(dialog()).clickOnItem(2);
        AlertDialog sure = dialog();
        assertEquals("删除该活动？", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("您的活动已成功删除");
        assertTrue(state().acts.get("act-empty").deleted);
        // The deleted activity must also be gone from the list on screen, not only marked in
        // `State`.
        assertFalse(Host.texts(mine).contains("创业沙龙筹备会"));
    }
}
