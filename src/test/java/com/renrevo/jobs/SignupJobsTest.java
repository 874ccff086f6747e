/*
 * Drives the sign-up and ticket-check screens end to end under Robolectric, with the server's
 * State as the place where each outcome is read and sometimes changed by hand. The ActivitySteps
 * helpers (detail, click, type, next, shows, toast, login, person) move from screen to screen.
 * form and signUpForTheConcert chain them so a test can start at a blank form or at a finished
 * free order. open() then finds the sign-up record, whose status, charges, code and validated flag
 * the tests assert after each tap. Each test creates its own account and logs in itself, because
 * every test starts logged out.
 */
package com.renrevo.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.*;
import com.renrevo.ui.view.ZXingScannerView;
import com.renrevo.utils.QRcodeUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import server.State;

import static com.renrevo.jobs.ActivitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J24 (signing up for an activity and the order) and J25 (the organiser's ticket check), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupJobsTest {

    /**
     * The server is started once for the whole class, so accounts, sign-ups and sent texts pile up
     * across tests; each test uses its own phone number so that open() cannot find another test's
     * sign-up.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    @Before
    public void loggedOut() {
        // Logging out first means each test's login() starts from a guest; without it the account
        // of the previous test, possibly an organiser, would still be active.
        Steps.logout();
    }

    /** The sign-up form the detail's sign-up button opens. */
    private static FillOutApplyInfoActivity form(String actId, String title) {
        // next() fails the test unless the activity started by the apply tap is the expected type,
        // so a route to the wrong screen shows up here.
        ActDetailActivity detail = detail(actId, title);
        click(detail, R.id.act_apply_textview);
        return next(detail, FillOutApplyInfoActivity.class);
    }

    /** The logged-in person signs up for the free concert (a1, which asks for the school); the order that follows. */
    private static OrderDetailsActivity signUpForTheConcert() {
        FillOutApplyInfoActivity fill = form("a1", "春季校园音乐会");
        type(fill, R.id.school_editText, "北京大学");
        click(fill, R.id.confirmOrder_textView);
        OrderDetailsActivity order = next(fill, OrderDetailsActivity.class);
        // Waiting for the e-ticket label, which only a free signed-up order shows, ensures the
        // order has loaded before callers tap on it.
        shows(order, "电子票");
        return order;
    }

    /** The logged-in person's open sign-up for the activity, as the server keeps it. */
    private static State.Signup open(String actId, String phone) {
        // Status 4 is what a cancelled sign-up holds (the tests assert it after each cancel), so
        // skipping it yields the current one; the first match wins, and with no match the result
        // is null and the caller's next field access throws NullPointerException.
        for (State.Signup g : state().signups.values()) if (g.act.equals(actId) && g.phone.equals(phone) && g.status != 4) return g;
        return null;
    }

    /** J24: the paid talk (a2) asks for an e-mail and the grade; the order stays unpaid, is paid again and cancelled. */
    @Test
    public void signingUpForAPaidActivityLeavesAnUnpaidOrderThatCanBePaidAgainOrCancelled() throws Exception {
        person("13900000011", null);
        Host.startToMain();
        login("13900000011", "pass123");
        FillOutApplyInfoActivity fill = form("a2", "大学生创业分享会");
        shows(fill, "年级", "¥10", "13900000011");
        // The e-mail is checked before the grade: an address without a dotted domain is refused
        // first, and the grade's empty toast appears only once the e-mail is accepted.
        type(fill, R.id.email_editText, "reader@campus");
        click(fill, R.id.confirmOrder_textView);
        assertEquals("请填写正确的邮箱地址", toast());
        type(fill, R.id.email_editText, "reader@campus.edu");
        click(fill, R.id.confirmOrder_textView);
        assertEquals("年级不能为空", toast());
        // The grade is a custom field rendered as row 0 of the list, so its edit text is looked up
        // inside that row and set directly rather than through type().
        EditText grade = ((ListView) fill.findViewById(R.id.fill_out_custom_listview)).getChildAt(0).findViewById(R.id.item_custom_fillname_edittext);
        grade.setText("大二");
        click(fill, R.id.confirmOrder_textView);

        OrderDetailsActivity order = next(fill, OrderDetailsActivity.class);
        shows(order, "立即支付");
        shows(order, "大学生创业分享会", "reader@campus.edu", "年级", "大二", "支付宝", "微信支付");
        State.Signup g = open("a2", "13900000011");
        // A paid sign-up starts at status 1, unpaid; the grade answer is stored in g.data under
        // key 1 as a one-item list.
        assertEquals(1, g.status);
        assertEquals(Arrays.asList("大二"), g.data.get(1));
        Host.screenshot(order, "j24-order");

        // Each payment attempt that answerPayment answers without settling leaves the order
        // awaiting payment but appends the chosen channel to g.charges, so after switching to the
        // second pay method the list holds both channels in order and the status is still 1.
        click(order, R.id.payorder_now_textView);
        answerPayment(order);
        shows(order, "待支付");
        assertEquals(Arrays.asList("ALIPAY"), g.charges);
        click(order, R.id.payway_weixin_container);
        click(order, R.id.payorder_now_textView);
        answerPayment(order);
        assertEquals(Arrays.asList("ALIPAY", "WECHAT"), g.charges);
        assertEquals(1, g.status);

        // Cancelling an unpaid order goes straight to status 4 with a toast; the paid order in the
        // refund test goes to a refund form instead.
        click(order, R.id.cancel_siginup);
        shows(order, "已取消");
        assertEquals("已经取消报名", toast());
        assertEquals(4, g.status);
    }

    /** J24: a person without a phone binds the one typed from the dialog (a wrong code first); the free order, its text and e-ticket. */
    @Test
    public void aFreeSignUpBindsThePhoneFromTheDialogSendsTheTextAndShowsTheETicket() throws Exception {
        // The account has only a user name and no phone, which is what makes the confirm tap ask
        // to bind the phone typed into the form.
        State.Account p = person(null, "wangwu");
        Host.startToMain();
        login("wangwu", "pass123");
        FillOutApplyInfoActivity fill = form("a1", "春季校园音乐会");
        type(fill, R.id.phoneNumber_editText, "13900000012");
        type(fill, R.id.school_editText, "北京大学");
        click(fill, R.id.confirmOrder_textView);
        AlertDialog ask = dialog();
        assertEquals("还未绑定手机哦，绑定该手机吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nextDialog waits for the dialog that the positive button of the first one opens; its
        // message names the number the code was sent to.
        AlertDialog code = nextDialog(ask);
        assertEquals("已向手机号13900000012发送验证码", shadowOf(code).getMessage().toString());
        ((EditText) code.findViewById(R.id.verifycode_editText)).setText("000000");
        // A wrong code leaves the code dialog showing with an error toast; the right code is then
        // read from state().smsCodes, which the server filled when it sent the text.
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("验证码错误");
        assertTrue(code.isShowing());
        ((EditText) code.findViewById(R.id.verifycode_editText)).setText(state().smsCodes.get("13900000012"));
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OrderDetailsActivity order = next(fill, OrderDetailsActivity.class);
        // The bind updates both the server's account and the local User singleton, and only then
        // does the form go on to the order.
        assertFalse("the code dialog still shows after the bind", code.isShowing());
        assertEquals("13900000012", p.phone);
        assertEquals("13900000012", User.getInstance().getBoundPhone());
        shows(order, "发送报名短信");
        shows(order, "报名成功", "免费", "学校或者单位", "北京大学");
        State.Signup g = open("a1", "13900000012");
        // A free sign-up skips payment and lands at status 2, the same status the refund test
        // forces for a settled paid order.
        assertEquals(2, g.status);

        click(order, R.id.send_message);
        waitForToast("发送成功");
        // The newest entry of smsSent is the text just sent, stored as the phone, a colon and the
        // message; it must end with the sign-up's code.
        String text = state().smsSent.get(state().smsSent.size() - 1);
        assertTrue(text, text.startsWith("13900000012: 您已报名春季校园音乐会") && text.endsWith("验证码" + g.code));

        click(order, R.id.electronTicket);
        // Host.follow returns the activity the e-ticket tap started.
        QrCodeOrderDetailActivity ticket = (QrCodeOrderDetailActivity) Host.follow(order);
        shows(ticket, g.code, "免费");
        // A non-null drawable shows that the QR bitmap was generated for the code.
        assertNotNull(((ImageView) ticket.findViewById(R.id.order_qrcode_bitmap_imageview)).getDrawable());
        Host.screenshot(ticket, "j24-eticket");

        click(order, R.id.cancel_siginup);
        shows(order, "已取消");
        assertEquals(4, g.status);
    }

    /** J24 (and J28's order list): a paid order the payment service has settled asks for a refund, once. */
    @Test
    public void aPaidOrderAsksForARefundFromMyOrders() throws Exception {
        person("13900000013", null);
        MainActivity main = (MainActivity) Host.startToMain();
        login("13900000013", "pass123");
        FillOutApplyInfoActivity fill = form("a2", "大学生创业分享会");
        type(fill, R.id.email_editText, "payer@campus.edu");
        ((EditText) ((ListView) fill.findViewById(R.id.fill_out_custom_listview)).getChildAt(0).findViewById(R.id.item_custom_fillname_edittext)).setText("大三");
        click(fill, R.id.confirmOrder_textView);
        next(fill, OrderDetailsActivity.class);
        State.Signup g = open("a2", "13900000013");
        // Setting status 2 under the state lock, which guards the server's own threads, stands for
        // the payment notice; from then on the order's cancel button opens the refund form rather
        // than cancelling.
        synchronized (state()) {
            g.status = 2; // the payment service told the server the charge was paid
        }

        click(main, R.id.me_imageView);
        click(main, R.id.myAct_relativeLayout);
        MyActActivity mine = next(main, MyActActivity.class);
        shows(mine, "大学生创业分享会");
        tap(mine, "大学生创业分享会");
        OrderDetailsActivity order = answer(mine, OrderDetailsActivity.class);
        shows(order, "报名成功");
        click(order, R.id.cancel_siginup);
        DrawBackMoneyActivity refund = answer(order, DrawBackMoneyActivity.class);
        click(refund, R.id.confirm_textView);
        // The real name is the first field checked, so an empty form is refused with that toast.
        assertEquals("真实姓名不能为空", toast());
        type(refund, R.id.truename_editText, "李雷");
        type(refund, R.id.truephone_editText, "13900000013");
        type(refund, R.id.drawbackmoney_reason, "时间冲突");
        click(refund, R.id.confirm_textView);
        // Submission finishes the refund activity once the server answers, so the test waits for
        // that before reading the toast and status 3.
        Host.waitFor("the refund", () -> refund.isFinishing());
        assertEquals("您的申请已提交", toast());
        assertEquals(3, g.status);
        assertEquals("时间冲突", g.refundReason);
        // After going back, 2.5 seconds let the order screen reload; it still reads as signed up,
        // but a second cancel only toasts that the request is pending, so a refund is asked for
        // only once.
        Host.back(refund, order);
        Host.pass(Duration.ofMillis(2500));
        shows(order, "报名成功");
        click(order, R.id.cancel_siginup);
        assertEquals("正在申请中", toast());
    }

    /** J24's rules: three sign-up texts per order; the detail's sign-up button opens the open order again, no second form. */
    @Test
    public void aFourthTextIsRefusedAndTheDetailOpensTheOpenOrder() throws Exception {
        person("13900000014", null);
        Host.startToMain();
        login("13900000014", "pass123");
        OrderDetailsActivity order = signUpForTheConcert();
        // Clearing toasts before each send lets waitForToast see the new success toast rather than
        // the identical one left from the previous send; three sends succeed and the fourth is
        // refused.
        for (int i = 1; i <= 3; i++) {
            clearToasts();
            click(order, R.id.send_message);
            waitForToast("发送成功");
        }
        click(order, R.id.send_message);
        waitForToast("发送次数已经达到上限");

        // With an open sign-up the detail's apply button skips the form and opens the order, whose
        // orderId extra must match the server's sign-up id (0 would mean the extra is missing).
        ActDetailActivity detail = detail("a1", "春季校园音乐会");
        click(detail, R.id.act_apply_textview);
        OrderDetailsActivity again = next(detail, OrderDetailsActivity.class);
        assertEquals(open("a1", "13900000014").id, again.getIntent().getLongExtra("orderId", 0));
    }

    /** J25: the person's e-ticket, scanned by the concert's organiser from the home screen, is validated once. */
    @Test
    public void theOrganiserScansTheETicketAndValidatesItOnce() throws Exception {
        person("13900000021", null);
        MainActivity main = (MainActivity) Host.startToMain();
        login("13900000021", "pass123");
        OrderDetailsActivity order = signUpForTheConcert();
        click(order, R.id.electronTicket);
        QrCodeOrderDetailActivity eTicket = (QrCodeOrderDetailActivity) Host.follow(order);
        // The bitmap is taken from the drawable the e-ticket shows, so the scan below decodes
        // exactly what a person would hold up.
        Bitmap shown = ((BitmapDrawable) ((ImageView) eTicket.findViewById(R.id.order_qrcode_bitmap_imageview)).getDrawable()).getBitmap();
        State.Signup g = open("a1", "13900000021");

        // The session switches to the concert's organiser on the same main screen; the person's
        // sign-up stays on the server.
        login("yinyueshe", "123456");
        click(main, R.id.index_qrscan_imageview);
        QrCodeScannerActivity scanner = next(main, QrCodeScannerActivity.class);
        ZXingScannerView camera = scanner.findViewById(R.id.zxingScannder);
        // decodeBitmap both returns the decoded text, the server's validate-signup URL with the
        // sign-up code as q, and makes the scanner open the ticket screen.
        assertEquals(Host.server().baseUrl() + "items/activities/validate-signup?q=" + g.code, camera.decodeBitmap(shown).getText());
        QrCodeTicketActivity ticket = next(scanner, QrCodeTicketActivity.class);
        shows(ticket, "春季校园音乐会", "13900000021", "免费");
        Host.screenshot(ticket, "j25-ticket");
        // The first confirm sets g.validated; a second confirm on the same ticket is refused with
        // the already-validated toast.
        click(ticket, R.id.qrcode_success_button);
        waitForToast("验证成功");
        assertTrue(g.validated);
        click(ticket, R.id.qrcode_success_button);
        waitForToast("该凭证已被验证过了");
    }

    /**
     * J25's rules: serial codes (none, unknown, another organiser's), an expired ticket, and what else the scanner
     * reads: an activity's link, an unknown activity, another link opened after the confirm.
     */
    @Test
    public void serialCodesExpiredTicketsAndOtherCodes() throws Exception {
        person("13900000022", null);
        MainActivity main = (MainActivity) Host.startToMain();
        login("13900000022", "pass123");
        signUpForTheConcert();
        State.Signup concert = open("a1", "13900000022");
        // a ticket of the basketball game (a3), which ended an hour ago
        State.Signup game = signup(state().users.get(concert.user), "a3", 2, 0);
        // Moving a3's end an hour into the past makes the game's ticket expired when it is checked
        // below.
        state().acts.get("a3").end = System.currentTimeMillis() - 3600 * 1000;

        login("yinyueshe", "123456");
        click(main, R.id.index_qrscan_imageview);
        QrCodeScannerActivity scanner = next(main, QrCodeScannerActivity.class);
        click(scanner, R.id.verifySerialCode_button);
        VerifySerialCodeActivity serial = next(scanner, VerifySerialCodeActivity.class);
        // An empty serial is refused on the device with a prompt; the toasts are then cleared so
        // the next waitForToast sees only the server's answer.
        click(serial, R.id.verifycode_button);
        assertEquals("请输入序列号", toast());
        clearToasts();
        type(serial, R.id.serialcode_editext, "99999999");
        click(serial, R.id.verifycode_button);
        waitForToast("未在您发布的活动中找到该凭证信息");
        // The game's code is known to the server, but the logged-in concert organiser did not
        // publish a3, so it is refused with a different message than the unknown code.
        type(serial, R.id.serialcode_editext, game.code);
        click(serial, R.id.verifycode_button);
        waitForToast("只有活动发布者可以验票");
        type(serial, R.id.serialcode_editext, concert.code);
        click(serial, R.id.verifycode_button);
        QrCodeTicketActivity ticket = next(serial, QrCodeTicketActivity.class);
        shows(ticket, "春季校园音乐会");

        // The same serial screen is reused after logging in as a3's organiser, so the game's code
        // now opens its ticket.
        login("lanqiu", "123456");
        type(serial, R.id.serialcode_editext, game.code);
        click(serial, R.id.verifycode_button);
        QrCodeTicketActivity expired = next(serial, QrCodeTicketActivity.class);
        // The unchanged request count shows the expiry is judged on the device, with no request
        // sent, and the ticket stays unvalidated.
        int requests = requestCount();
        click(expired, R.id.qrcode_success_button);
        assertEquals("该凭证已过有效期", toast());
        assertEquals(requests, requestCount());
        assertFalse(game.validated);

        ZXingScannerView camera = scanner.findViewById(R.id.zxingScannder);
        clearToasts();
        // A server activity link whose q names no activity only toasts; one naming a3 opens that
        // activity's detail with actId a3 and finishes the scanner.
        camera.decodeBitmap(QRcodeUtils.create2DCoderBitmap(Host.server().baseUrl() + "items/activities?q=nope", 300, 300));
        waitForToast("活动不存在");
        camera.decodeBitmap(QRcodeUtils.create2DCoderBitmap(Host.server().baseUrl() + "items/activities?q=a3", 300, 300));
        ActDetailActivity detail = next(scanner, ActDetailActivity.class);
        assertEquals("a3", detail.getIntent().getStringExtra("actId"));
        assertTrue(scanner.isFinishing());

        // A new scanner is opened because the first one has finished.
        click(main, R.id.index_qrscan_imageview);
        QrCodeScannerActivity again = next(main, QrCodeScannerActivity.class);
        ((ZXingScannerView) again.findViewById(R.id.zxingScannder))
                .decodeBitmap(QRcodeUtils.create2DCoderBitmap("https://club.example.org/join", 300, 300));
        // A link that is not the server's is shown in a confirm dialog, and confirming opens a web
        // view that gets the link in its comurl extra.
        AlertDialog confirm = dialog();
        assertEquals("https://club.example.org/join", ((android.widget.TextView) confirm.findViewById(R.id.qr_link_textView)).getText().toString());
        confirm.findViewById(R.id.confirm_view).performClick();
        CommonSimpleWebViewActivity web = next(again, CommonSimpleWebViewActivity.class);
        assertEquals("https://club.example.org/join", web.getIntent().getStringExtra("comurl"));
    }

    private static int requestCount() {
        // The server's request log is read under its own lock, since the server's threads append
        // to it.
        synchronized (Host.server().log) {
            return Host.server().log.size();
        }
    }
}
