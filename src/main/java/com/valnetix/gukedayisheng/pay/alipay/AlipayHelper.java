package com.valnetix.gukedayisheng.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands an order to the Alipay billing service and posts its answer to the caller's handler as
 * Message what=1, obj="resultStatus={code};memo={text};result={text}" (9000 = paid).
 */
public class AlipayHelper {

	public static final int PAY_RESULT = 1;

	/**
	 * @param orderNo the server's order number
	 * @param price   the amount still to pay, in yuan
	 */
	public static void pay(final Activity activity, String orderNo, String subject, String body, String price,
			final Handler handler) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		// The billing service blocks while it works, so it runs off the main thread; the handler
		// brings the answer back to the thread it belongs to.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = handler.obtainMessage(PAY_RESULT, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
