package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltelix.tchy.request.ReqCancelOrder;
import com.meltelix.tchy.request.ReqGetVerificationCode;
import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Version A's requests: RequestManager runs them, NetUtil posts them to the stand-in, the listener gets the parsed answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	StandInServer server;
	volatile int event;
	final ReqListener listener = (msgId, req) -> event = msgId; // held here: requests keep their listeners weakly

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(18080, 0); // the port of R.string.http_server_url
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void send(Request req) {
		req.addListener(listener);
		RequestManager.instance().addRequest(req);
	}

	@Test
	public void verificationCodeComesBackAndTheServerRefusesAnUnknownOrder() {
		ReqGetVerificationCode code = new ReqGetVerificationCode("13800138000");
		send(code);
		assertTrue(Jobs.waitFor(() -> event != 0));
		assertEquals(1017, event);
		assertEquals(server.lastSmsCode("13800138000"), code.getVertificationCode());

		event = 0;
		send(new ReqCancelOrder(1, "no-such-order", "自行取消"));
		assertTrue(Jobs.waitFor(() -> event != 0));
		assertEquals(2028, event);
	}
}
