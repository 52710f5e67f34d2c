package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;

import com.priteren.jobfinder.api.ApiClient;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import standin.StandInServer;

public class ApiClientTest extends AppTestBase {

	@Test
	public void registerReachesTheServer() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", "device-1"));
		new ApiClient(app).register(params);
		List<Map<String, String>> registered = StandInServer.received("job/register");
		assertEquals("device-1", registered.get(registered.size() - 1).get("regId"));
		assertEquals("{\"success\":\"1\"}", ApiClient.lastResponse);
	}
}
