/*
 * A singleton that wraps one shared HTTP client for GET and form-encoded POST requests, returning
 * the body bytes of a 200 response and null otherwise. Each request is first checked by checkUrl,
 * then built by a helper. When isUserProxy reports a proxied network type, the helper either sets
 * a proxy route or rewrites the URL onto the proxy URL, adding an X-Online-Host header with the
 * original host and port. Exceptions are caught, the request is aborted and null is returned, so
 * callers cannot tell errors from non-200 replies.
 */
package com.jalvetec.util.net;

import com.jalvetec.util.NetworkInfoManager;

import java.net.URL;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientExecutor {

	private HttpClient httpClient;

	/**
	 * The instance is created eagerly at class load, so every caller shares the one client and its
	 * connection pool.
	 */
	private static HttpClientExecutor instance = new HttpClientExecutor();

	/**
	 * TIMEOUT (5000 ms) limits both the wait for a pooled connection and the time to connect.
	 */
	private static final int TIMEOUT = 5 * 1000;

	private static final int TIMEOUT_SOCKET = 5 * 1000;

	/**
	 * At most 5 connections exist in total. A sixth concurrent request waits up to TIMEOUT for a
	 * free connection, then fails and returns null.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 5;

	private HttpClientExecutor() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setTimeout(params, TIMEOUT);
		ConnManagerParams.setMaxTotalConnections(params,
				DEFAULT_MAX_CONNECTIONS);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The thread-safe manager lets several threads use the single client at once.
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schReg);
		httpClient = new DefaultHttpClient(connManager, params);
	}

	public static HttpClientExecutor getInstance() {
		return instance;
	}

	/**
	 * Only type codes 1, 64 and 16 from NetworkInfoManager count as proxied; any other code means
	 * a direct connection.
	 */
	private boolean isUserProxy() {
		int type = NetworkInfoManager.getNetWorkType();
		switch (type) {
		case 1:
		case 64:
			return true;
		case 16:
			return true;
		}
		return false;
	}

	private HttpPost newHttpPost(String destUrl) throws Exception {
		HttpPost httpPost = new HttpPost(destUrl);
		httpPost.setHeader("accept", "*/*");
		if (isUserProxy()) {
			URL url = new URL(destUrl);
			String host = url.getHost();
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			String file = url.getFile();
			String proxyUrl = NetworkInfoManager.getProxyUrl();
			// Without a proxy URL, the request goes out unchanged even on a proxied network.
			if (proxyUrl != null) {
				if ("10.0.0.200".equals(NetworkInfoManager.getProxyHost())) {
					HttpHost proxyHost = new HttpHost(NetworkInfoManager.getProxyHost(), NetworkInfoManager.getProxyPort());
					httpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				} else {
					URL newUrl = new URL(proxyUrl + file);
					httpPost.setURI(newUrl.toURI());
					httpPost.setHeader("X-Online-Host", host + ":" + port);
				}
			}
		}
		return httpPost;
	}

	private HttpGet newHttpGet(String destUrl) throws Exception {
		HttpGet httpGet = new HttpGet(destUrl);
		httpGet.setHeader("accept", "*/*");
		if (isUserProxy()) {
			URL url = new URL(destUrl);
			String host = url.getHost();
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			String file = url.getFile();
			String proxyUrl = NetworkInfoManager.getProxyUrl();
			if (proxyUrl != null) {
				// Proxy handling mirrors newHttpPost exactly.
				if ("10.0.0.200".equals(NetworkInfoManager.getProxyHost())) {
					HttpHost proxyHost = new HttpHost(NetworkInfoManager.getProxyHost(), NetworkInfoManager.getProxyPort());
					httpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				} else {
					URL newUrl = new URL(proxyUrl + file);
					httpGet.setURI(newUrl.toURI());
					httpGet.setHeader("X-Online-Host", host + ":" + port);
				}
			}
		}
		return httpGet;
	}

	public byte[] executePost(String url, List<NameValuePair> params) {
		HttpPost httpPost = null;
		byte[] resData = null;
		try {
			// A null url makes matches throw inside the try, which ends in the catch and returns
			// null.
			if (!checkUrl(url)) {
				return null;
			}
			httpPost = newHttpPost(url);
			// A null or empty list sends the POST with no body.
			if (params != null && params.size() > 0) {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse == null)
				return null;
			StatusLine sl = httpResponse.getStatusLine();
			if (sl == null)
				return null;
			// Any status other than 200 leaves resData null, but the entity is still consumed
			// below so the connection returns to the pool.
			if (sl.getStatusCode() == 200) {
				resData = EntityUtils.toByteArray(httpResponse.getEntity());
			}
			// 读完或丢弃回复，释放连接
			EntityUtils.consume(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			if (httpPost != null) {
				httpPost.abort();
			}
			resData = null;
		}
		return resData;
	}

	public byte[] executeGet(String url) {
		HttpGet httpGet = null;
		byte[] resData = null;
		try {
			if (!checkUrl(url)) {
				return null;
			}
			httpGet = newHttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse == null)
				return null;
			StatusLine sl = httpResponse.getStatusLine();
			if (sl == null)
				return null;
			if (sl.getStatusCode() == 200) {
				resData = EntityUtils.toByteArray(httpResponse.getEntity());
			}
			// 读完或丢弃回复，释放连接
			EntityUtils.consume(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			if (httpGet != null) {
				httpGet.abort();
			}
			resData = null;
		}
		return resData;
	}

	private static boolean checkUrl(String url) {
		String regex = "^[a-zA-z]+://[^\\s]*$";
		return url.matches(regex);
	}
}
