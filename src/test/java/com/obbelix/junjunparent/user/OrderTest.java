/*
 * Robolectric tests of the order list, order detail, pay page, payment web page and payment result
 * page, each run against a StubServer started and logged into before the test. Pages are built one
 * at a time: a click on one page yields an intent taken with Backend.nextStarted, and Robolectric
 * builds the next page from that intent. Server answers arrive asynchronously, so assertions wait
 * with Backend.waitFor. openBankPage reads the payments the server recorded, through OrderKeys, to
 * check what each payment request carried. The text and waitForList helpers look views up by id on
 * every call, so they can be polled while a page is still loading.
 */
package com.obbelix.junjunparent.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.junjunparent.Backend;
import com.obbelix.junjunparent.R;
import com.obbelix.junjunparent.payment.PayWebActivity;
import com.obbelix.junjunparent.payment.model.PayResultEvent;
import com.obbelix.junjunparent.user.activity.OrderDetailActivity;
import com.obbelix.junjunparent.user.activity.PayOrderActivity;
import com.obbelix.junjunparent.user.activity.PayResultActivity;
import com.obbelix.junjunparent.user.activity.UserOrderActivity;
import com.obbelix.junjunparent.user.dialog.ContractSuccessDialog;
import com.obbelix.parent_lib.ResourceIds;
import com.obbelix.parent_lib.common.UserManager;
import com.obbelix.stubserver.OrderKeys;
import com.obbelix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Orders and their payment, against the backend stand-in; the user 13800000001 owns the unpaid
 * orders 2024050601 (instalments from huabei and cmb) and 2024041503 (a combined order).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListLeadsToTheDetailAndThePayPage() throws Exception {
        Activity list = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.order_list);
        // Four orders for this user. The test also waits for a laid-out child so that
        // getChildAt(0) is not null.
        Backend.waitFor(() -> cards.getAdapter().getItemCount() == 4 && cards.getChildCount() > 0);
        View newest = cards.getChildAt(0);
        newest.findViewById(R.id.course_order_pay).performClick();
        // The card's own pay button goes straight to the pay page with only the order id.
        assertEquals("2024050601", Backend.nextStarted(list, PayOrderActivity.class).getStringExtra("order_id"));

        newest.performClick();
        Intent detailIntent = Backend.nextStarted(list, OrderDetailActivity.class);
        assertEquals("2024050601", detailIntent.getStringExtra("course_order_id"));
        // From the list the flag is 1; the getIntExtra default of 0 would show the extra was
        // missing.
        assertEquals(1, detailIntent.getIntExtra("is_open_order", 0));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        Backend.waitFor(() -> "Awaiting payment".equals(text(detail, R.id.order_result)));

        detail.findViewById(R.id.order_detail_topay).performClick();
        Intent payIntent = Backend.nextStarted(detail, PayOrderActivity.class);
        // The detail hands its remaining time to the pay page, and an unpaid order's remaining
        // time is positive.
        assertTrue(payIntent.getLongExtra("order_surplus_time", 0) > 0);
        Activity pay = Robolectric.buildActivity(PayOrderActivity.class, payIntent).setup().get();
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.course_order_list);
        // The pay page shows one row for this order.
        Backend.waitFor(() -> rows.getChildCount() == 1);
    }

    @Test
    public void anUnpaidOrdersCountdownRunsOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("course_order_id", "2024050601");
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Text starting with "00:" means the countdown is drawn with under an hour left. The next
        // assertion checks it has not reached zero yet.
        Backend.waitFor(() -> text(detail, R.id.order_result_desc_content).startsWith("00:"));
        assertNotEquals("00:00:00", text(detail, R.id.order_result_desc_content));

        // Moving the looper clock 31 minutes runs every tick due in that span, which is more than
        // the time left, so the display reaches 00:00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("00:00:00", text(detail, R.id.order_result_desc_content));
    }

    @Test
    public void anOrderTheServerRefusesOffersARetry_aPageLeftBeforeItsAnswerIsNotFilled() throws Exception {
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("course_order_id", "2099010101");
        Activity refused = Robolectric.buildActivity(OrderDetailActivity.class, missing).setup().get();
        // Polls until a view with btn_retry exists on the refused page.
        Backend.waitFor(() -> refused.findViewById(ResourceIds.Id.btn_retry) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("course_order_id", "2024050601");
        // left before the main looper runs again, so its answer can only come after the page is gone
        ActivityController<OrderDetailActivity> left = Robolectric.buildActivity(OrderDetailActivity.class, intent).create().start().resume();
        // Kept so the view can be read after its activity is destroyed.
        TextView leftResult = (TextView) left.get().findViewById(R.id.order_result);
        left.pause().stop().destroy();
        // A second page for the same order, whose answer shows when the server has replied.
        Activity again = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // the later page's answer is in; the left page's earlier request has had time to answer too
        Backend.waitFor(() -> "Awaiting payment".equals(text(again, R.id.order_result)));
        // The sleep gives the destroyed page's request time to post its answer; idle then runs
        // whatever was posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The left page's status view stays empty, so its late answer was not drawn.
        assertEquals("", leftResult.getText().toString());
    }

    @Test
    public void aPaymentStaysUnpaidUntilThePaymentServiceSaysPaid() throws Exception {
        Activity pay = openPayPage("2024050601");
        pay.findViewById(R.id.pay_by_ywt_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        // Submitting opens PayWebActivity, with the payment request in pay_param.
        Intent cmb = Backend.nextStarted(pay, PayWebActivity.class);
        assertTrue(cmb.getStringExtra("pay_param").contains("order_id=2024050601"));
        // The server recorded this payment method with type 4.
        assertEquals("4", openBankPage(cmb).get("type"));

        Intent again = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("course_order_id", "2024050601");
        // A fresh detail page still reads "Awaiting payment", so opening the bank page alone does
        // not pay the order.
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, again).setup().get();
        Backend.waitFor(() -> "Awaiting payment".equals(text(detail, R.id.order_result)));
        assertFalse(pay.isFinishing());

        // What the Alipay handler posts when the SDK answers "9000".
        EventBus.getDefault().post(new PayResultEvent());
        // Posting on the default EventBus reaches the pay page. The pay page then starts the
        // result page and finishes itself.
        Intent result = Backend.nextStarted(pay, PayResultActivity.class);
        assertTrue(result.getStringExtra("url").endsWith("/pay_success"));
        assertTrue(pay.isFinishing());
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertNotNull(shadowOf(page.getWebView()).getOnLongClickListener());
    }

    @Test
    public void theInstalmentChoiceReachesPaymentOrderWithItsBankAndPeriods() throws Exception {
        Activity pay = openPayPage("2024050601");
        // The instalment row is ready for a click once its arrow is visible.
        Backend.waitFor(() -> pay.findViewById(R.id.iv_pay_instalment_arrow).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.rl_pay_instalment).performClick();
        RecyclerView banks = waitForList(pay, R.id.lrv_bank);
        // Two banks offer instalments for this order.
        assertEquals(2, banks.getAdapter().getItemCount());
        banks.getChildAt(1).performClick(); // huabei comes first, then cmb

        RecyclerView plans = waitForList(pay, R.id.rv_pay_intal);
        // Index 2 of the plan list is 12 periods.
        plans.getChildAt(2).performClick(); // 3, 6, 12 or 24 periods
        pay.findViewById(R.id.tv_sure_btn).performClick();
        Intent web = Backend.nextStarted(pay, PayWebActivity.class);
        assertTrue(web.getBooleanExtra("pay_pre", false));
        // The chosen bank and period count are added to the payment parameters.
        assertTrue(web.getStringExtra("pay_param").contains("ist_bank=cmb&ped_count=12"));
        Map<String, String> payment = openBankPage(web);
        // Type 5 marks an instalment payment, against 4 for the direct bank payment in the earlier
        // test.
        assertEquals("5 cmb 12", payment.get("type") + " " + payment.get("ist_bank") + " " + payment.get("ped_count"));
    }

    @Test
    public void signingInformationIsCheckedBeforePaying() throws Exception {
        // Turns the identity check on, so submitting shows the signing form before any payment
        // starts.
        UserManager.getInstance().savePersonVerifySwitch(true);
        Activity pay = openPayPage("2024041503");
        pay.findViewById(R.id.pay_by_ywt_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        ((CheckBox) form.findViewById(R.id.ch_agree)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_identity_id)).setText("11010519491231002Z");
        form.findViewById(R.id.comm_dialog_right_btn).performClick();
        TextView error = (TextView) form.findViewById(R.id.tv_error);
        // The first identity number is refused: an error text appears and the form stays open.
        Backend.waitFor(() -> error.getText().length() > 0);

        ((EditText) form.findViewById(R.id.et_identity_id)).setText("11010519491231002X");
        // Only the last character differs from the refused number, and this one is accepted.
        form.findViewById(R.id.comm_dialog_right_btn).performClick();
        // A success dialog follows, and the user is stored as verified.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContractSuccessDialog);
        assertTrue(UserManager.getInstance().isVerified());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_right_btn).performClick();
        // Confirming that dialog goes on to payment of the combined order.
        assertTrue(Backend.nextStarted(pay, PayWebActivity.class).getStringExtra("pay_param").contains("order_id=2024041503"));
    }

    /**
     * The pay page as a user opens it from the order's detail, once its order rows have arrived.
     */
    private static Activity openPayPage(String orderId) throws InterruptedException {
        // Goes through the detail page rather than building the pay page directly, so the pay
        // intent carries what the detail passes on, such as the remaining time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("course_order_id", orderId);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        Backend.waitFor(() -> "Awaiting payment".equals(text(detail, R.id.order_result)));
        detail.findViewById(R.id.order_detail_topay).performClick();
        Intent started = Backend.nextStarted(detail, PayOrderActivity.class);
        Activity pay = Robolectric.buildActivity(PayOrderActivity.class, started).setup().get();
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.course_order_list);
        // Returns only once the order rows have been drawn.
        Backend.waitFor(() -> rows.getChildCount() > 0);
        return pay;
    }

    /**
     * Opens the bank's page that the pay handler started: its title bar is in view_bg_1. The
     * stand-in's latest payment is returned, still unpaid.
     */
    private Map<String, String> openBankPage(Intent web) {
        Activity page = Robolectric.buildActivity(PayWebActivity.class, web).setup().get();
        ColorDrawable bar = (ColorDrawable) page.findViewById(R.id.titlebar).getBackground();
        assertEquals(page.getResources().getColor(R.color.view_bg_1), bar.getColor());
        // The last entry of the recorded payments is taken as the one this page's request just
        // made.
        List<Map<String, String>> payments = OrderKeys.payments(server);
        Map<String, String> payment = payments.get(payments.size() - 1);
        // "paid" is "0": opening the page records the payment but does not pay it.
        assertEquals("0", payment.get("paid"));
        return payment;
    }

    private static RecyclerView waitForList(Activity page, int id) throws InterruptedException {
        // Looks the list up again on each poll because it may not exist yet, and returns only once
        // it has laid out a row, so getChildAt works.
        Backend.waitFor(() -> page.findViewById(id) != null && ((RecyclerView) page.findViewById(id)).getChildCount() > 0);
        return (RecyclerView) page.findViewById(id);
    }

    private static String text(Activity page, int id) {
        // Casts without a check, so the id must belong to a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
