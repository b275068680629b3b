/*
 * Builds a new DefaultHttpClient on every call, so cookie stores and redirect handlers set on one
 * client do not reach another. Each client uses HTTP/1.1, a UTF-8 content charset, no Expect:
 * 100-continue, a 15 s connect timeout and a 30 s read timeout. It has its own pooling connection
 * manager for plain HTTP on port 80 and HTTPS on port 443, using the default SSL socket factory.
 */
package com.fenvetix.hicard.net;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 请求任务用的HttpClient：每个任务取一个新的客户端（任务各自设置Cookie和重定向处理），参数统一
 */
@SuppressWarnings("deprecation")
public class CommonHttpClient {

	/** 连接超时 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	/** 读取超时 */
	private static final int SO_TIMEOUT = 30 * 1000;
	/** 连接池最大连接数（302 时还要发刷新登录和重试请求） */
	private static final int MAX_CONNECTIONS = 10;

	public static DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With Expect-continue off, a POST body is sent at once instead of waiting for a 100
		// response first.
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
		PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(schemeRegistry);
		connectionManager.setMaxTotal(MAX_CONNECTIONS);
		// The per-route limit equals the total, so all ten connections may go to one host; the
		// pool's own default per route is 2.
		connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		return new DefaultHttpClient(connectionManager, params);
	}
}
