/*
 * Sends a form-encoded POST or a plain GET, creating a new Apache DefaultHttpClient for each call,
 * and returns the response body as a string. post and get build the request, and invoke chains
 * sendRequest and parseResponse. The client's connection manager is shut down only after the body
 * has been read. Failures are printed and turned into null rather than thrown, so callers treat
 * null as no response.
 */
package com.renvonor.juniorall.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP协议通信Client
 */
public class HttpXmlClient {
	String qemuPropCommand = "getprop ro.kernel.qemu";

	public static String post(String url, Map<String, String> rawParams) {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// invoke reads the whole body into a string, so shutting the connections down afterwards
		// does not affect the result.
		String content = invoke(httpClient, postForm(url, rawParams));

		httpClient.getConnectionManager().shutdown();
		return content;
	}

	// get请求
	public static String get(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String content = invoke(httpClient, new HttpGet(url));
		// 关闭连接
		httpClient.getConnectionManager().shutdown();
		return content;
	}

	private static String invoke(DefaultHttpClient httpClient,
			HttpUriRequest httpUriRequest) {
		// sendRequest yields null on protocol or IO errors, and parseResponse passes that null
		// straight through.
		return parseResponse(sendRequest(
                httpClient, httpUriRequest));
	}

	/**
	 * The status code is never checked, so an error page's body is returned as text just like a
	 * normal reply.
	 */
	private static String parseResponse(HttpResponse response) {
		String result = null;
		if (response == null) {
            return null;
        }
		HttpEntity entity = response.getEntity();

		// The charset result is discarded. toString reads the charset from the entity's content
		// type and uses ISO-8859-1 when none is given.
		EntityUtils.getContentCharSet(entity);
		try {
			result = EntityUtils.toString(entity);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 这个是post直接模拟form表单提交数据。
	 */
	private static HttpPost postForm(String url,
			Map<String, String> rawParams) {
		HttpPost httpost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The field order in the body follows the map's iteration order, which a HashMap does not
		// fix.
		for (String key : rawParams.keySet()) {
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		try {
			// Values are percent-encoded as UTF-8, for example "a b" becomes "a+b".
			httpost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpost;
	}

	/**
	 * 发送请求
	 */
	private static HttpResponse sendRequest(DefaultHttpClient httpClient,
			HttpUriRequest httpUriRequest) {
		HttpResponse response = null;

		try {
			response = httpClient.execute(httpUriRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

}
