/*
 * Sends POST requests off the caller's thread and hands each result to an HttpResponseListener.
 * Post turns a string map into a UTF-8 form body; PostFile turns a mixed map into a multipart
 * body. Both queue a task on ThreadPoolManager that runs the request while holding the static
 * requestLock, so requests from every instance run one at a time. Before sending, server may
 * redirect the URL to a host named by a system property. A 200 reply is read into one string for
 * onSuccess, while another status or a caught I/O error becomes a CommonConstant code for
 * onFailure.
 */
package com.dalrarix.pocketshop.http;

import android.content.Context;
import android.util.Log;

import com.dalrarix.pocketshop.utility.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * webservice请求类
 */
public class HttpUtil extends Thread {
	private String TAG = "HttpUtil";
	/**
	 * Shared by this instance's tasks and written only while requestLock is held, so one task's
	 * response is not replaced while another is reading it.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private Context context = null;
	private HttpUtil httpUtil;
	/**
	 * In milliseconds, and used for three limits at once: the connection manager wait, the connect
	 * timeout and the socket read timeout. A server that sends nothing for 10 s fails the request.
	 */
	private int timeout = 10000;// 超时时间
	/**
	 * Filled by postFile on the caller's thread and read later by the queued task when it runs.
	 */
	private MultipartEntity multipartEntity;

	public static final int CONNECTION_TIMEOUT = 20000;
	public static final int SO_TIMEOUT = 20000;

	public HttpUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once; the result arrives later on a pool thread, not on the caller's thread.
	 */
	public void Post(final String path, final HashMap<String, String> params,
			final HttpResponseListener httpResponseListener) {
		post(path, params, 10 * 60 * 1000, httpResponseListener);
	}

	/**
	 * Only String and File values are sent; entries of any other type are left out of the request.
	 */
	public void PostFile(final String path, final HashMap<String, Object> params,
			final HttpResponseListener httpResponseListener) {
		postFile(path, params, 10 * 60 * 1000, httpResponseListener);
	}

	private void postFile(final String path, HashMap<String, Object> params,
			int waitTime,final HttpResponseListener httpResponseListener) {
		multipartEntity = new MultipartEntity();
		for (Map.Entry<String /* key */, Object/* value */> entry : params
				.entrySet()) {
			// String values become UTF-8 text parts under their own keys, so {"uid":"7"} sends a
			// part named uid containing 7.
			if (entry.getValue() instanceof String) {
				try {
					multipartEntity.addPart(entry.getKey(), new StringBody(
							entry.getValue().toString(), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					// The entry is logged and skipped, and the rest of the request still goes out.
					e.printStackTrace();
				}
			} else if (entry.getValue() instanceof File) {
				FileBody fileBody = new FileBody((File) entry.getValue());
				// Every file goes under the part name "file" whatever its map key, so a map with
				// two File values yields two parts both named file.
				multipartEntity.addPart("file", fileBody);
			}
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The lock is static, so requests from all HttpUtil instances run one after
					// another; the listener is also called while the lock is held, so a slow
					// callback delays the next queued request.
					synchronized (requestLock) {
						Log.i("BaseUrl", "path -->" + path.toString());
						// HttpPost rejects a malformed URL with an unchecked
						// IllegalArgumentException, which the catches below do not cover.
						HttpPost httpRequest = new HttpPost(server(path));
						httpRequest.setEntity(multipartEntity);

						// Timeouts and protocol settings are attached to this request only, not to
						// a shared client.
						HttpParams httpParameters = new BasicHttpParams();
						// 设置连接超时
						ConnManagerParams.setTimeout(httpParameters, timeout);

						ConnManagerParams.setMaxConnectionsPerRoute(
								httpParameters, new ConnPerRouteBean(10));
						ConnManagerParams.setMaxTotalConnections(
								httpParameters, 10);

						HttpConnectionParams.setSoTimeout(httpParameters,
								timeout);
						// 设置连接超时
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, timeout);
						// Disables Nagle's algorithm so small packets are sent at once instead of
						// waiting to be batched.
						HttpConnectionParams.setTcpNoDelay(httpParameters, true);

						HttpConnectionParams.setSocketBufferSize(
								httpParameters, 8192);

						HttpProtocolParams.setVersion(httpParameters,
								HttpVersion.HTTP_1_1);
						HttpProtocolParams.setUserAgent(
								httpParameters,
								String.format(
										"andbase-http/%s (http://www.418log.org/)",
										1.0));

						httpRequest.setParams(httpParameters);
						// A new client is made for each request, so cookies and connections are
						// not carried from one call to the next.
						HttpClient httpclient = new DefaultHttpClient();
						httpResponse = httpclient.execute(httpRequest);
						// Only status 200 counts as success; any other code, e.g. 404 or 500, is
						// reported as CONNECTION_REFUSED.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							httpEntity = httpResponse.getEntity();
							InputStream in = httpEntity.getContent();
							// No charset is given, so the body is decoded with the platform
							// default charset.
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in));
							StringBuffer strBuffer = new StringBuffer();
							String line = null;
							try {
								// readLine drops line terminators, so a body of "a\nb" reaches
								// onSuccess as "ab".
								while ((line = reader.readLine()) != null) {
									strBuffer.append(line);
								}

								httpResponseListener.onSuccess(strBuffer
										.toString());

							} catch (IOException e) {
								e.printStackTrace();
								httpResponseListener
										.onFailure(CommonConstant.CONNECTION_REFUSED);
							} finally {
								// Runs whether reading succeeded or failed, so the body stream is
								// released in both cases.
								if (in != null)
									in.close();
							}
						} else {
							Log.i("BaseUrl", "path -->"
									+ CommonConstant.CONNECTION_REFUSED);
							httpResponseListener
									.onFailure(CommonConstant.CONNECTION_REFUSED);
						}
					}
				} catch (HttpHostConnectException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);// 网络未连接
				} catch (ClientProtocolException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				} catch (UnsupportedEncodingException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				} catch (ConnectTimeoutException e) {
					// ConnectTimeoutException is an IOException subclass, so its catch must come
					// before the IOException one; it is the only failure reported as TIME_OUT.
					httpResponseListener.onFailure(CommonConstant.TIME_OUT);
				} catch (IOException e) {
					// Any other I/O failure, including a socket read timeout, is reported as
					// CONNECTION_REFUSED.
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				}

			}
		});
	}

	private void post(final String path, HashMap<String, String> params,
			int waitTime,final HttpResponseListener httpResponseListener) {
		// HashMap keeps no order, so the form fields may be sent in any order.
		final List lparams = new LinkedList();
		for (Map.Entry<String /* key */, String /* value */> entry : params
				.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					synchronized (requestLock) {
						Log.i("BaseUrl", "path -->" + path.toString());
						// Request setup, response reading and error mapping are the same as in
						// postFile; only the body differs.
						HttpPost httpRequest = new HttpPost(server(path));
						// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8,
						// e.g. key q with value "a b&c" is sent as q=a+b%26c.
						httpRequest
								.setEntity(new UrlEncodedFormEntity(lparams,
										"UTF-8"));

						HttpParams httpParameters = new BasicHttpParams();
						// 设置连接超时
						ConnManagerParams.setTimeout(httpParameters, timeout);

						ConnManagerParams.setMaxConnectionsPerRoute(
								httpParameters, new ConnPerRouteBean(10));
						ConnManagerParams.setMaxTotalConnections(
								httpParameters, 10);

						HttpConnectionParams.setSoTimeout(httpParameters,
								timeout);
						// 设置连接超时
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, timeout);
						HttpConnectionParams.setTcpNoDelay(httpParameters, true);

						HttpConnectionParams.setSocketBufferSize(
								httpParameters, 8192);

						HttpProtocolParams.setVersion(httpParameters,
								HttpVersion.HTTP_1_1);
						HttpProtocolParams.setUserAgent(
								httpParameters,
								String.format(
										"andbase-http/%s (http://www.418log.org/)",
										1.0));

						httpRequest.setParams(httpParameters);
						HttpClient httpclient = new DefaultHttpClient();
						httpResponse = httpclient.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							httpEntity = httpResponse.getEntity();
							InputStream in = httpEntity.getContent();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in));
							StringBuffer strBuffer = new StringBuffer();
							String line = null;
							try {
								while ((line = reader.readLine()) != null) {
									strBuffer.append(line);
								}

								httpResponseListener.onSuccess(strBuffer
										.toString());

							} catch (IOException e) {
								e.printStackTrace();
								httpResponseListener
										.onFailure(CommonConstant.CONNECTION_REFUSED);
							} finally {
								if (in != null)
									in.close();
							}
						} else {
							Log.i("BaseUrl", "path -->"
									+ CommonConstant.CONNECTION_REFUSED);
							httpResponseListener
									.onFailure(CommonConstant.CONNECTION_REFUSED);
						}
					}
				} catch (HttpHostConnectException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				} catch (ClientProtocolException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				} catch (UnsupportedEncodingException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				} catch (ConnectTimeoutException e) {
					// As in postFile, only a connect timeout maps to TIME_OUT.
					httpResponseListener.onFailure(CommonConstant.TIME_OUT);
				} catch (IOException e) {
					httpResponseListener
							.onFailure(CommonConstant.CONNECTION_REFUSED);
				}

			}
		});
	}

	/**
	 * When the system property pocketshop.server is set, the request goes to that server with the
	 * path's own path; otherwise the path is used as written.
	 */
	private static String server(String path) {
		String server = System.getProperty("pocketshop.server");
		return server == null ? path : server + path.replaceFirst("^https?://[^/]*", "");
	}

	/**
	 * Any other code that synchronizes on this object also blocks these requests for as long as it
	 * holds it.
	 */
	public static Object requestLock = new Object();

}
