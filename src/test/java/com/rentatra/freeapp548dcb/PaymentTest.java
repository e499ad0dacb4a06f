/*
 * Drives the in-app payment flow through Robolectric against MakerServer's tbl_payinapp table. The
 * main screen's payment icon opens ActivityPaylist, whose pay button, thanks text and G.payid
 * depend on this device's purchase row: none, pay_status 0 or pay_status 1. The pay dialog starts
 * ActivityPayment with the buyer's details as extras. The gateway's answer comes back through the
 * WebView's "Helper" JavaScript interface, and on "success" the app updates the row through the
 * API, where the token check decides whether the change lands. buy must run before the openPaylist
 * whose list should show the purchase.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends Host {

	private static final String PAYMENTS = "tbl_payinapp";

	private ActivityMain main;

	/**
	 * Robolectric's record of the application's started intents; each getNextStartedActivity call
	 * removes the intent it returns, so a test reads each intent once.
	 */
	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	// Clicks the payment icon and opens the list it starts.
	private ActivityPaylist openPaylist() {
		// JUnit makes a new test object for each test, so main starts once per test and later
		// calls click the icon on the same main screen.
		if (main == null)
			main = Host.startMain();
		main.findViewById(R.id.imgpayment_main).performClick();
		final Intent[] next = new Intent[1];
		// The one-element array lets the polling lambda hand out the intent, since a lambda can
		// only capture effectively final locals; polling is needed because the list does not start
		// at the click itself.
		assertTrue(Host.runUntil(() -> (next[0] = app().getNextStartedActivity()) != null));
		assertEquals(ActivityPaylist.class.getName(), next[0].getComponent().getClassName());
		return Host.open(next[0], ActivityPaylist.class);
	}

	// The test's own purchase row for this device.
	private void buy(int id, int status) {
		// The list opens before the insert, so this first list sees no purchase; only the caller's
		// next openPaylist reads the new row.
		openPaylist();
		// Values go in column order: id, device code, package, name, contact, price, date, status.
		// The status is stored as an int, so a later assertEquals(0, ...) against the row holds
		// only while no update has replaced it.
		MakerServer.insert(PAYMENTS, id, G.dvcode, G.packagename, "Buyer", "buyer@example.com", "5000", "2026-12-01", status);
	}

	@Test
	public void withoutPayStatusThereIsNoPaymentIcon() {
		// With the first field 0 in place of the paid status, and with the same price and item,
		// the icon is hidden.
		Host.setApp("pay", "0;5000##Client e-book;The client's e-book in PDF;http://www.clientsite.example/files/book.pdf");
		assertEquals(View.GONE, Host.startMain().findViewById(R.id.imgpayment_main).getVisibility());
	}

	@Test
	public void noPurchaseListsThePaidItemsWithThePayButton() {
		ActivityPaylist list = openPaylist();
		// Without a row for this device, G.payid stays 0.
		assertEquals(0, G.payid);
		ListView items = list.findViewById(R.id.listView_paylist);
		assertEquals(1, items.getAdapter().getCount());
		// The first row is built straight from the adapter, with no old view to reuse, so its
		// children can be checked and clicked.
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("Client e-book", ((TextView) item.findViewById(R.id.txttitle_adapterpaylist)).getText().toString());
		// The item's link is a PDF, and its logo is the file_pdf drawable.
		assertEquals(R.drawable.file_pdf, shadowOf(item.findViewById(R.id.imglogo_adapterpaylist).getBackground()).getCreatedFromResId());
		TextView pay = list.findViewById(R.id.btnpay_paylist);
		assertEquals(View.VISIBLE, pay.getVisibility());
		// The button text carries the record's price, 5000.
		assertEquals("Pay 5000 toman", pay.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.txttankspay_paylist).getVisibility());

		// an item's detail: OK without a purchase
		item.findViewById(R.id.layoutRoot_adapterpaylist).performClick();
		// runUntil's result is not asserted here; if no dialog appeared, the next line fails on
		// null.
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok_dialogdesc).performClick();
		// Pressing OK without a completed purchase only shows G.payment_unsuccess and opens
		// nothing.
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.payment_unsuccess)));
	}

	@Test
	public void aCompletedPurchaseShowsThanksAndOpensTheItem() {
		// Row 7 with status 1; the second openPaylist reads it, setting G.payid to 7 and swapping
		// the pay button for the thanks text.
		buy(7, 1);
		ActivityPaylist list = openPaylist();
		assertEquals(7, G.payid);
		assertEquals(View.GONE, list.findViewById(R.id.btnpay_paylist).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.txttankspay_paylist).getVisibility());

		ListView items = list.findViewById(R.id.listView_paylist);
		items.getAdapter().getView(0, null, items).findViewById(R.id.layoutRoot_adapterpaylist).performClick();
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok_dialogdesc).performClick();
		// With a completed purchase, OK starts a view of the item's own link.
		assertEquals("http://www.clientsite.example/files/book.pdf", app().getNextStartedActivity().getDataString());
		// The dialog's closing is checked only after the main looper has run what the click
		// posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUnfinishedPurchaseShowsThePayButtonAndItsMessage() {
		// Row 8 with status 0: the purchase is known (G.payid is 8) but unpaid, so the pay button
		// stays and G.unsuccess is shown.
		buy(8, 0);
		ActivityPaylist list = openPaylist();
		assertEquals(8, G.payid);
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnpay_paylist).getVisibility());
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.unsuccess)));
	}

	@Test
	public void aRefusedTokenShowsTheSecureMessage() {
		main = Host.startMain();
		// The server's token check rejects this value, so the icon's request is refused.
		G.token = "0000000000000000000000000000000000000000123456789j";
		main.findViewById(R.id.imgpayment_main).performClick();
		// The " 1" suffix sets this refusal apart from the splash screen's, which SplashTest
		// expects with " 3"; the main screen also finishes.
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.secure + " 1")));
		assertTrue(main.isFinishing());
	}

	@Test
	public void thePayDialogNeedsBothFieldsThenOpensThePayment() {
		ActivityPaylist list = openPaylist();
		list.findViewById(R.id.btnpay_paylist).performClick();
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtname_dialogpayment)).setText("Buyer");
		dialog.findViewById(R.id.btnok_dialogpayment).performClick();
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.lenisless)));
		assertNull(app().getNextStartedActivity());

		((EditText) dialog.findViewById(R.id.edtemailormob_dialogpayment)).setText("buyer@example.com");
		dialog.findViewById(R.id.btnok_dialogpayment).performClick();
		// No polling: once both fields are set, the payment screen is started within the click.
		Intent payment = app().getNextStartedActivity();
		assertEquals(ActivityPayment.class.getName(), payment.getComponent().getClassName());
		assertEquals("5000", payment.getStringExtra("Price"));
		assertEquals("Buyer", payment.getStringExtra("Paymenter"));
		assertEquals("buyer@example.com", payment.getStringExtra("Email"));
		// The description joins G.payinapp and G.apkname with a colon, and the reservation number
		// is 15 characters long.
		assertEquals(G.payinapp + ":" + G.apkname, payment.getStringExtra("Description"));
		assertEquals(15, payment.getStringExtra("ResNumber").length());
		assertEquals(G.packagename, payment.getStringExtra("Packagename"));
	}

	// The payment screen as the pay dialog opens it, and its gateway's call back into the app.
	private ActivityPayment pay(String message) {
		// The same extras the pay dialog sets, with short fixed Description and ResNumber values,
		// so the posted body in the test below is known in full.
		Intent intent = new Intent(G.context, ActivityPayment.class);
		intent.putExtra("Price", "5000").putExtra("Paymenter", "Buyer").putExtra("Email", "buyer@example.com")
				.putExtra("Description", "d").putExtra("ResNumber", "r").putExtra("Packagename", G.packagename);
		ActivityPayment payment = Host.open(intent, ActivityPayment.class);
		WebView web = payment.findViewById(R.id.webViewpay);
		((ActivityPayment.SampleJavaScriptInjections) shadowOf(web).getJavascriptInterface("Helper")).sampleMethod(message);
		return payment;
	}

	// The device's WebView, keeping what a page posts.
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * These fields are static because Robolectric creates the shadow, and the test reads what
		 * was posted from here once the payment screen has run.
		 */
		static String url, data;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			PostingWebView.url = url;
			// The posted bytes are read with the platform's default charset.
			data = new String(postData);
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void theGatewaysSuccessMarksThePurchasePaid() {
		buy(9, 0);
		// Opening the list after buy sets G.payid to 9, so the payment screen's callback has a
		// purchase to mark.
		openPaylist();
		assertTrue(pay("success 1234").isFinishing());
		assertEquals("http://shop.example/inapppay", PostingWebView.url);
		// The body joins name and contact with ";" in Paymenter, percent-encodes "@" as %40, and
		// sends the URL-encoded device code as Dcode.
		assertEquals("Price=5000&Paymenter=Buyer;buyer%40example.com&Description=d&ResNumber=r&Apppack="
				+ G.packagename + "&Dcode=" + java.net.URLEncoder.encode(G.dvcode), PostingWebView.data);
		// The row now holds the String "1" sent in the app's update, where buy stored an int.
		assertEquals("1", MakerServer.value(PAYMENTS, "9", "pay_status"));
		assertEquals(1, G.payiscomplate);
		// One toast shows the payment message and the update message on two lines.
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.payment_success + "\n" + G.successupdate)));
	}

	@Test
	public void otherMessagesOrARefusedUpdateLeaveItUnpaid() {
		buy(9, 0);
		openPaylist();
		assertTrue(pay("canceled").isFinishing());
		assertEquals(0, G.payiscomplate);
		// The Integer 0 still matches, so no update reached row 9.
		assertEquals(0, MakerServer.value(PAYMENTS, "9", "pay_status"));

		// With the refused token, the API answers 403 before it touches any table, so even a
		// "success" message leaves the row unpaid and shows G.payment_unsuccess.
		G.token = "0000000000000000000000000000000000000000123456789j";
		pay("success 1234");
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.payment_unsuccess)));
		assertEquals(0, MakerServer.value(PAYMENTS, "9", "pay_status"));
	}
}
