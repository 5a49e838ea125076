/*
 * Drives the balance page and payouts against the test backend. Each test makes a new account
 * through direct backend calls, saves it as the signed-in user and opens BottomMainActivity on its
 * balance page. pay fills in and submits PaymentActivity on one tab and returns whichever dialog
 * or toast answers. assertReady then checks that a refused form can be sent again.
 */
package com.zenroro.cashpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenroro.cashpanda.Activity.BottomMainActivity;
import com.zenroro.cashpanda.Activity.PaymentActivity;
import com.zenroro.cashpanda.fragments.BalanceFragment;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Balance page, its transaction and redeem tabs, and payout requests from PaymentActivity. */
public class BalanceTest extends AppTestBase {
    /**
     * The exact refusal text shown when the wallet holds less than 50.
     */
    private static final String LOW = "you have no enough balance ,you can request of 50.";
    /**
     * Set by user(); later direct backend calls use it to act on the same account.
     */
    private String id;
    /**
     * Both are set by each pay call and read by assertReady and the tests.
     */
    private PaymentActivity payment;
    private View form;

    /**
     * nanoTime makes the email unique, so each call signs up a separate account with its own
     * wallet.
     */
    private JSONObject user(String wallet) throws Exception {
        JSONObject u = newUser("s11." + System.nanoTime() + "@t.io", wallet);
        id = u.getString("id");
        return u;
    }

    /**
     * Leaves only after the balance text changes from "0", its value before the wallet reply
     * arrives.
     */
    private BalanceFragment open(JSONObject u) throws Exception {
        saveUser(u);
        RuntimeEnvironment.setQualifiers("+h800dp"); // a phone's height, so the lists lay out their rows
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(R.id.action_balance).performClick();
        // Position 2 of the main pager holds the balance page.
        BalanceFragment balance = (BalanceFragment) page(main.getSupportFragmentManager(), R.id.viewpager, 2);
        waitFor(() -> !"0".equals(text(BalanceFragment.balanceView)));
        return balance;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Waits until the adapter reports the expected row count and that many rows are laid out, so
     * cell can read each row.
     */
    private static RecyclerView list(BalanceFragment balance, int tab, int rows) {
        RecyclerView rv = page(balance.getChildFragmentManager(), R.id.viewPager1, tab).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows);
        return rv;
    }

    private static String cell(RecyclerView rv, int row, int id) {
        return text(rv.getChildAt(row).findViewById(id));
    }

    /** Opens PaymentActivity on a tab, fills it in, submits and returns the dialog's or toast's text. */
    private String pay(int tab, String amount, String number) {
        // Clearing both first means the wait below sees only this submission's answer.
        ShadowToast.reset();
        ShadowDialog.reset();
        payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ((TabLayout) payment.findViewById(R.id.tabs)).getTabAt(tab).select();
        form = page(payment.getSupportFragmentManager(), R.id.viewpager, tab).getView();
        ((TextView) form.findViewById(R.id.et_amount)).setText(amount);
        ((TextView) form.findViewById(R.id.et_number)).setText(number);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        // A showing dialog wins; otherwise the latest toast is the answer.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)) : ShadowToast.getTextOfLatestToast();
    }

    /** After a refusal the form can be sent again: button enabled, progress overlay hidden. */
    private void assertReady() {
        // Enabled and clickable both, since either alone would block a second submit.
        View submit = form.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled() && submit.isClickable());
        assertEquals(View.GONE, PaymentActivity.layoutPayment.getVisibility());
    }

    /**
     * A wallet of 75 shows as "75.000"; adding 5 on the backend and swiping must show "80.000",
     * and cash-out opens PaymentActivity.
     */
    @Test
    public void balanceShowsWalletRefreshesOnSwipeAndCashesOut() throws Exception {
        BalanceFragment balance = open(user("75"));
        assertEquals("75.000", text(BalanceFragment.balanceView));
        TabLayout tabs = balance.getView().findViewById(R.id.tablayout);
        assertEquals("Transaction", tabs.getTabAt(0).getText());
        assertEquals("Redeem", tabs.getTabAt(1).getText());

        call("post_user_wallet_update", "user_id=" + id + "&wallet=5");
        swipe(balance.getView());
        waitFor(() -> "80.000".equals(text(BalanceFragment.balanceView)));

        balance.getView().findViewById(R.id.btn_cashout).performClick();
        assertEquals(PaymentActivity.class.getName(), nextStarted(balance.getActivity()).getComponent().getClassName());
    }

    @Test
    public void transactionsListNewestFirst() throws Exception {
        JSONObject u = user("1");
        call("post_user_transaction_add", "user_id=" + id + "&type=Bonus&date=2024-01-01&money=0.05");
        call("post_user_transaction_add", "user_id=" + id + "&type=Referral&date=2024-01-02&money=1");
        RecyclerView rv = list(open(u), 0, 2);
        assertEquals("Referral", cell(rv, 0, R.id.tv_type));
        assertEquals("2024-01-02", cell(rv, 0, R.id.tv_date));
        assertEquals("1.000", cell(rv, 0, R.id.tv_money));
        assertEquals("Bonus", cell(rv, 1, R.id.tv_type));
    }

    @Test
    public void redeemHistoryListsStatusNewestFirstAndRefreshesOnSwipe() throws Exception {
        JSONObject u = user("40");
        call("post_user_redeem_add", "user_id=" + id + "&type=1&amount=10&number=111");
        call("post_user_redeem_add", "user_id=" + id + "&type=2&amount=10&number=222");
        BalanceFragment balance = open(u);
        RecyclerView rv = list(balance, 1, 2);
        assertEquals("222", cell(rv, 0, R.id.tv_number));
        assertEquals("2", cell(rv, 0, R.id.tv_type));
        assertEquals("10.000", cell(rv, 0, R.id.tv_amount));
        assertEquals("Pending", cell(rv, 0, R.id.tv_status));
        assertEquals("111", cell(rv, 1, R.id.tv_number));

        call("post_user_redeem_add", "user_id=" + id + "&type=3&amount=10&number=333");
        swipe((View) rv.getParent());
        assertEquals("333", cell(list(balance, 1, 3), 0, R.id.tv_number));

        // The missing number is what makes the next load fail.
        call("post_user_redeem_add", "user_id=" + id + "&type=3&amount=10"); // a record without its number
        ShadowToast.reset();
        swipe((View) rv.getParent());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("333", cell(list(balance, 1, 3), 0, R.id.tv_number));
    }

    @Test
    public void payoutOf50FromEachTabIsSubmittedAndCloses() throws Exception {
        open(user("160"));
        String[] titles = {"Paytm", "Paypal", "Bitcoin"};
        String[] amounts = {"50", "50", "50.00"};
        String[] left = {"110.000", "60.000", "10.000"};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("Your Request has been Submitted . Wait 24-48 Hours", pay(tab, amounts[tab], "9" + tab));
            assertEquals(titles[tab], ((TabLayout) payment.findViewById(R.id.tabs)).getTabAt(tab).getText());
            String expected = left[tab];
            waitFor(() -> expected.equals(text(BalanceFragment.balanceView)));
            // Gives the activity's delayed close time to run before checking that it is finishing.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(payment.isFinishing());
        }
        JSONArray redeems = call("post_user_redeem_view?user_id=" + id, null).getJSONArray("ALL_IN_ONE_VIDEO");
        for (int tab = 0; tab < 3; tab++) {
            JSONObject r = redeems.getJSONObject(tab);
            // The backend lists them in the order sent, with type tab + 1 and amount "50.000"; for
            // tab 0 that reads "1,50.000,90".
            assertEquals(tab + 1 + ",50.000,9" + tab, r.getString("type") + "," + r.getString("amount") + "," + r.getString("number"));
        }
    }

    @Test
    public void payoutRuleBranchesAndServerRefusal() throws Exception {
        open(user("10"));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(LOW, pay(tab, "50", "1"));
            assertReady();
        }
        open(user("60"));
        String[][] cases = {{"", "1", "Please Enter Amount"}, {"50", "", "Please Enter Paytm Number"},
                {"60", "1", "You can make payment request of only 50 Rs."}, {"40", "1", LOW},
                {"50.5", "1", "You can make payment request of only 50 Rs."}};
        for (int tab = 0; tab < 3; tab++) {
            for (String[] c : cases) {
                assertEquals(c[2], pay(tab, c[0], c[1]));
                assertReady();
            }
        }
        // A pending request of 50 on a wallet of 60 makes the server refuse the next one; the
        // activity must stay open and the form ready.
        call("post_user_redeem_add", "user_id=" + id + "&type=1&amount=50&number=1");
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("Not enough balance", pay(tab, "50", "1"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(payment.isFinishing());
            assertReady();
        }
        // Forcing an HTTP 500 on that endpoint gives the generic error; the finally block clears
        // it so later tests get normal replies.
        backend.failing.put("post_user_redeem_add", 500);
        try {
            for (int tab = 0; tab < 3; tab++) {
                assertEquals("Something went Wrong!", pay(tab, "50", "1"));
                assertReady();
            }
        } finally {
            backend.failing.clear();
        }
    }
}
