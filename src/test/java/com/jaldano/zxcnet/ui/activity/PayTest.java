package com.jaldano.zxcnet.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.dialog.PayDialog;
import com.jaldano.zxcnet.ui.fragment.BroadcastFragment;
import com.jaldano.zxcnet.ui.fragment.BroadcastReceviesFragment;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Member;
import stubs.backend.Wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credits and money: credit log, money history and withdrawal, pay type, rewarding a broadcaster. */
public class PayTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private View openMyTab(Member m) {
        MainActivity main = startLoggedIn(m);
        main.findViewById(R.id.main_tab_my).performClick();
        waitFor("my tab", () -> main.myInfoFragment.getView().findViewById(R.id.my_info_edit) != null);
        return main.myInfoFragment.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private ListView rows(View screen, int n) {
        ListView lv = screen.findViewById(R.id.transaction_detail_lv);
        waitFor(n + " rows", () -> lv.getAdapter().getCount() == n);
        return lv;
    }

    /** The user scrolls to the end of the list and it comes to rest. */
    private void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        host();
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A member who has published a broadcast to everyone; answers its b_item_id. */
    private String publish(Peer p) {
        p.member.display_name = "老王";
        p.member.credit += 50;
        String text = p.call("Broadcast/create", "content", "前方堵车").get("content").getAsString();
        return p.call("Broadcast/publish", "aid", "0", "bid", text, "payment", "0", "btype", "0",
                "bcommunication", "0", "bvalid", "2").get("content").getAsString();
    }

    /** Broadcast tab, received list, tap the broadcast: the reward dialog. */
    private PayDialog rewardDialog(MainActivity main) {
        main.findViewById(R.id.main_tab_broadcast).performClick();
        host();
        ListView lv = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BroadcastFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof BroadcastReceviesFragment) lv = child.getView().findViewById(R.id.fragment_broadcastreceive_lv);
            }
        }
        ListView received = lv;
        waitFor("received broadcast", () -> received.getAdapter().getCount() == 1);
        row(received, 0).performClick();
        host();
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    private void preferBalance() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("payType", PayDialog.PAY_BY_MONEY).commit();
    }

    @Test
    public void creditLogPagesAtTheEndAndShowsTheTip() {
        Member m = newMember();
        for (int i = 1; i <= 12; i++) Wxpay.credit(backend, m, i, "签到" + i);
        openMyTab(m).findViewById(R.id.jifenll).performClick();
        TransactionDetailActivity log = waitForScreen(TransactionDetailActivity.class);
        ListView lv = rows(log.getWindow().getDecorView(), 10);
        assertEquals("+12", text(row(lv, 0), R.id.item_transaction_count));
        assertEquals("签到12", text(row(lv, 0), R.id.item_transaction_content));
        scrollToEnd(lv);
        rows(log.getWindow().getDecorView(), 12);
        assertEquals("签到1", text(row(lv, 11), R.id.item_transaction_content));
        log.findViewById(R.id.right).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(tip.findViewById(R.id.yes) != null);
    }

    @Test
    public void moneyHistoryAndWithdrawalToWeChat() {
        Member m = newMember();
        m.openid = "oWx" + m.mid;
        Wxpay.money(backend, m, Wxpay.RECHARGE, 1000);
        openMyTab(m).findViewById(R.id.money).performClick();
        PatHistoryActivity history = waitForScreen(PatHistoryActivity.class);
        ListView lv = rows(history.getWindow().getDecorView(), 1);
        assertEquals("帐户充值", text(row(lv, 0), R.id.item_transaction_content));
        assertEquals("+10", text(row(lv, 0), R.id.item_transaction_count));
        history.findViewById(R.id.right).performClick();
        assertEquals("没有安装微信", lastToast());

        installWeChat();
        history.findViewById(R.id.right).performClick();
        WithdrawalsActivity w = waitForScreen(WithdrawalsActivity.class);
        assertEquals("可提现余额：10.00元", text(w.getWindow().getDecorView(), R.id.withdrawals_balance_tv));
        ((TextView) w.findViewById(R.id.withdrawals_money_et)).setText("4");
        w.findViewById(R.id.withdrawals_btn).performClick();
        waitFor("withdrawn", () -> "提现成功".equals(lastToast()));
        assertEquals(600, m.deposit);
        assertEquals(600, UserInfo.getInstance().getUser().getDeposit());
        assertEquals(-400, backend.capitalFlow.get(backend.capitalFlow.size() - 1).get("amount").getAsInt());
    }

    @Test
    public void payTypeChosenFollowsInTheRewardDialog() {
        Member m = newMember();
        publish(new Peer(backend, newMember()));
        MainActivity main = startLoggedIn(m);
        PayDialog dialog = rewardDialog(main);
        assertEquals("使用微信支付，", text(dialog.getWindow().getDecorView(), R.id.dialog_pay_type_tv));
        dialog.findViewById(R.id.dialog_pay_change_type).performClick();
        PayTypeActivity type = waitForScreen(PayTypeActivity.class);
        type.findViewById(R.id.pay_type_money).performClick();
        assertTrue(type.isFinishing());
        assertEquals(PayDialog.PAY_BY_MONEY, G.payType.getType());
        assertEquals(PayDialog.PAY_BY_MONEY, PreferenceManager.getDefaultSharedPreferences(app).getInt("payType", -1));
        assertEquals("使用余额支付，", text(dialog.getWindow().getDecorView(), R.id.dialog_pay_type_tv));
    }

    @Test
    public void rewardFromTheBalanceReachesTheBroadcaster() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        publish(broadcaster);
        m.deposit = 1000;
        preferBalance();
        PayDialog dialog = rewardDialog(startLoggedIn(m));
        dialog.findViewById(R.id.yun_5).performClick();
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        waitFor("rewarded", () -> "打赏成功，谢谢！".equals(lastToast()));
        assertEquals(500, m.deposit);
        assertEquals(500, broadcaster.member.deposit);
        assertEquals(500, UserInfo.getInstance().getUser().getDeposit());
        JsonElement got = broadcaster.poll();
        assertTrue(got.toString(), got.toString().contains("收到打赏"));
    }

    @Test
    public void receivedRewardIsNotifiedAndOpensMoneyHistory() {
        Member me = newMember();
        String bid = publish(new Peer(backend, me));
        MainActivity main = startLoggedIn(me);
        Member payer = newMember();
        payer.deposit = 300;
        new Peer(backend, payer).call("Wxpay/rewardsomeone", "money", "200", "bid", bid);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notified", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        PatHistoryActivity history = (PatHistoryActivity) launch(open);
        ListView lv = rows(history.getWindow().getDecorView(), 1);
        assertEquals("收到赞赏", text(row(lv, 0), R.id.item_transaction_content));
        assertEquals("+2", text(row(lv, 0), R.id.item_transaction_count));
        assertFalse(main.isFinishing());
    }

    @Test
    public void pagingStopsAtAShortPageAndSignsFollowTheEntry() {
        Member m = newMember();
        Wxpay.money(backend, m, Wxpay.RECHARGE, 5000);
        for (int i = 0; i < 10; i++) Wxpay.money(backend, m, Wxpay.REWARD_OUT, -200);
        openMyTab(m).findViewById(R.id.money).performClick();
        PatHistoryActivity history = waitForScreen(PatHistoryActivity.class);
        ListView lv = rows(history.getWindow().getDecorView(), 10);
        assertEquals("赞赏他人", text(row(lv, 0), R.id.item_transaction_content));
        assertEquals("-2", text(row(lv, 0), R.id.item_transaction_count));
        assertEquals(Color.parseColor("#D0021B"), ((TextView) row(lv, 0).findViewById(R.id.item_transaction_count)).getCurrentTextColor());
        scrollToEnd(lv);
        rows(history.getWindow().getDecorView(), 11);
        assertEquals("+50", text(row(lv, 10), R.id.item_transaction_count));
        scrollToEnd(lv);
        assertEquals("没有更多了", lastToast());

        publish(new Peer(backend, m));
        history.finish();
        TransactionDetailActivity log = (TransactionDetailActivity) launch(new Intent(app, TransactionDetailActivity.class));
        ListView credits = rows(log.getWindow().getDecorView(), 1);
        assertEquals("-50", text(row(credits, 0), R.id.item_transaction_count));
        assertEquals("发布广播", text(row(credits, 0), R.id.item_transaction_content));
    }

    @Test
    public void rewardIsRefusedWhenTheBalanceIsShort() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        String bid = publish(broadcaster);
        m.deposit = 300;
        preferBalance();
        PayDialog dialog = rewardDialog(startLoggedIn(m));
        dialog.findViewById(R.id.yun_5).performClick();
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        assertEquals("余额不足", lastToast());
        host();
        assertEquals(300, m.deposit);
        assertEquals("余额不足", new Peer(backend, m).call("Wxpay/rewardsomeone", "money", "500", "bid", bid).get("msg").getAsString());
        assertEquals(0, broadcaster.member.deposit);
        assertEquals(0, broadcaster.poll().getAsJsonArray().size());
    }

    @Test
    public void weChatRewardIsUnpaidSoNothingIsCredited() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        publish(broadcaster);
        m.deposit = 1000;
        MainActivity main = startLoggedIn(m);
        int flows = backend.capitalFlow.size();
        PayDialog dialog = rewardDialog(main);
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        waitFor("no WeChat", () -> "没有安装微信".equals(lastToast()));

        installWeChat();
        rewardDialog(main).findViewById(R.id.dialog_pay_pay).performClick();
        long answered = System.currentTimeMillis() + 1500;
        waitFor("the prepay answer and the SDK", () -> System.currentTimeMillis() > answered);
        assertEquals(1000, m.deposit);
        assertEquals(0, broadcaster.member.deposit);
        assertEquals(flows, backend.capitalFlow.size());
        assertEquals(0, broadcaster.poll().getAsJsonArray().size());
    }
}
