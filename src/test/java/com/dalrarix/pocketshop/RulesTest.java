/*
 * Checks under Robolectric the helpers the screens lean on. SP saves and reads back the user, the
 * login triple and the shop list. JUtils turns server JSON into lists. Fmt formats numbers and
 * months. HttpUtil must report an answer cut off mid-body as a failure. Each test stands alone,
 * and the last one runs a one-shot socket server on a spare loopback port.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.http.CommonConstant;
import com.dalrarix.pocketshop.http.HttpResponseListener;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.utility.JUtils;
import com.dalrarix.pocketshop.widget.Fmt;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The rules the jobs rest on: saved settings, list parsing, number formats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userInfoComesBackFieldByField() {
		UserEntity user = new UserEntity("u1", "name", "head", "m1", "Shop", "3", "f", "i1", "logo");
		SP.saveUserInfo(context, user);
		UserEntity back = SP.getUserInfo(context);
		assertEquals("u1|name|head|m1|Shop|3|f|i1|logo", back.getUserid() + "|" + back.getUsername() + "|"
				+ back.getHead() + "|" + back.getMer_id() + "|" + back.getMer_name() + "|" + back.getMer_star()
				+ "|" + back.getF_code() + "|" + back.getInst_id() + "|" + back.getMer_logo());
	}

	@Test
	public void loginTripleIsEmptyBeforeTheFirstSave() {
		// Before any save the three parts are empty strings; a null part would join as "null", so
		// "||" shows that all three read as empty.
		assertEquals("||", String.join("|", SP.getMobileAndPassword(context)));
		SP.saveMobileAndPassword(context, "13800000000", "pw", "0");
		assertEquals("13800000000|pw|0", String.join("|", SP.getMobileAndPassword(context)));
	}

	@Test
	public void shopsAreParsedAndTheEmptyMarkerGivesNone() {
		SP.saveShopsInfo(context, "[{\"shop_id\":\"7\",\"shop_name\":\"East\"}]");
		List<ShopEntity> shops = SP.getShopsInfo(context);
		assertEquals("7", shops.get(0).getShop_id());
		assertEquals("East", shops.get(0).getShop_name());
		// An object with no items, a null text and an empty array all give an empty list, never
		// null or an exception.
		assertTrue(JUtils.getShops("{}").isEmpty());
		assertTrue(JUtils.getOrderList(null).isEmpty());
		assertTrue(JUtils.getOrderList("[]").isEmpty());
	}

	@Test
	public void amountsAreFormattedByPattern() {
		// Rounding examples: 12.4 to 0 places gives 12 and 12.46 to 1 place gives 12.5; fmtToPoint
		// prefixes ￥ and pads to two places, and a null amount counts as 0.
		assertEquals("12", Fmt.FormatsPoint(12.4, 0));
		assertEquals("12.5", Fmt.FormatsPoint(12.46, 1));
		assertEquals("￥12.50", Fmt.fmtToPoint("12.5", 2));
		assertEquals("￥0.00", Fmt.fmtToPoint(null, 2));
		assertEquals("201612", Fmt.removeYM("2016-12"));
	}

	@Test
	public void anAnswerCutOffAfterItsStatusIsAFailure() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// request.
		try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = listen.accept()) {
					InputStream in = socket.getInputStream();
					// Each byte read is shifted into the int, so it always holds the last four; it
					// equals CR LF CR LF once the blank line ending the request headers has
					// arrived.
					for (int last = 0; last != 0x0d0a0d0a; ) {
						last = last << 8 | in.read();
					}
					OutputStream out = socket.getOutputStream();
					// Promises 100 body bytes but sends only the 10 of {"state":0, then the socket
					// closes, so the body ends short.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"state\":0".getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}).start();
			BlockingQueue<String> heard = new ArrayBlockingQueue<>(2);
			new HttpUtil(context).Post("http://127.0.0.1:" + listen.getLocalPort() + "/index.php/Home/Apim/login",
					new HashMap<>(), new HttpResponseListener() {
						@Override
						public void onFailure(String failMes) {
							heard.add("failure " + failMes);
						}

						@Override
						public void onSuccess(String result) {
							heard.add("success " + result);
						}
					});
			// A success carrying the partial JSON would fail here; poll gives null after 30
			// seconds if neither callback runs.
			assertEquals("failure " + CommonConstant.CONNECTION_REFUSED, heard.poll(30, TimeUnit.SECONDS));
		}
	}
}
