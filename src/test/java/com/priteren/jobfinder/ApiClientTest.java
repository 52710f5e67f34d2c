package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;

import com.priteren.jobfinder.api.ApiClient;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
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

	@Test
	public void searchValuesReachTheServerAsSent() throws Exception {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// In form encoding a bare + would be read as a space, and & and = would split the pair, so
		// the value survives only if it is encoded.
		params.add(new BasicNameValuePair("q", "c++ r&d=lead"));
		params.add(new BasicNameValuePair("l", "Austin,Texas"));
		JSONObject answer = new JSONObject(new ApiClient().search(params));
		assertEquals("c++ r&d=lead", answer.getString("query"));
		assertEquals("Austin,Texas", answer.getString("location"));
	}
}
