/*
 * Wraps HttpURLConnection to send GET, HEAD and POST requests, or to download into a file, with an
 * optional proxy, timeouts, caching flag, headers and HTTPS trust setup. Every request method
 * funnels into one of three private executors: executeForBytes, executeForResponse or
 * executeToStream. Each executor opens the connection, picks the TLS setup, applies headers,
 * writes any POST body through a BLPostHandler or by piping an InputStream, and then reads the
 * reply. The byte-returning methods loop up to tryTimes and report each attempt to the optional
 * listener, while head, newGet and newPost run once. Settings live in instance fields and must be
 * set before a request starts, but the default socket factory and hostname verifier are static and
 * shared by all instances.
 */
package com.raltarel.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * BLHttp网络请求类，封装HttpURLConnection
 * 处理http和https请求，https可以预先设置证书
 * 支持GET请求，支持HEAD请求，支持POST请求（Handler方式和文件上传）
 */
public class BLHttp {
	/**
	 * 处理结果代码：正常
	 */
	public static final int	OK						= 0;
	/**
	 * 处理结果代码：网络错误
	 */
	public static final int	NETWORK_ERROR			= 1;
	/**
	 * 处理结果代码：服务错误
	 */
	public static final int	SERVER_ERROR			= 2;
	/**
	 * 处理结果代码：出错
	 */
	public static final int	OTHER_ERROR				= 3;
	/**
	 * 处理结果代码：压缩数据失败
	 */
	public static final int	COMPRESS_ERROR			= 4;
	/**
	 * 服务端字符集编码
	 */
	public static final String	SERVER_CHARSET			= "UTF-8";

	/**
	 * 设置是否使用Cache
	 */
	private int              useCaches             = -1;
	/**
	 * Target address given at construction; every instance request method sends to this same URL.
	 */
	private String			mUrl;
	/**
	 * Copied onto each connection in HashMap iteration order. The "Content-Encoding" entry also
	 * decides whether post and newPost gzip the body, and it is removed for good if compression
	 * fails.
	 */
	private Map<String, String>	mHeaders	= new HashMap<String, String>();

	/**
	 * 下载监听器
	 */
	private BLHttpListener	listener;
	/**
	 * POST处理接口
	 */
	private BLPostHandler		postHandler;
	/**
	 * 代理设置
	 */
	private Proxy			proxy;

	/**
	 * 证书
	 */
	private SSLSocketFactory    sslSocketFactory;
	/**
	 * hostname Verifier
	 */
	private HostnameVerifier hostnameVerifier;

	/**
	 * 连接超时时间
	 */
	private int connectTimeout = 15 * 1000;
	/**
	 * 读取超时时间
	 */
	private int readTimeout = 30 * 1000;

	/**
	 * 默认重试1次
	 */
	private int tryTimes = 1;

	/**
	 * 全局默认证书
	 */
	private static SSLSocketFactory defaultSslSocketFactory;
	/**
	 * 全局默认hostname verifer
	 */
	private static HostnameVerifier defaultHostnameVerifier;

	/**
	 * Consulted only for https, and only when neither an instance nor a global socket factory is
	 * set. In that case each executor installs a trust manager that accepts every chain and a
	 * verifier that accepts every host.
	 */
	private boolean allowAnySslCert = false;
	/**
	 * Same as setAllowAnySSLCert(true).
	 */
	public void setAllowAnySSLCert() {
		allowAnySslCert = true;
	}
	public void setAllowAnySSLCert(boolean allowCert) {
		allowAnySslCert = allowCert;
	}

	/**
	 * Cache配置
	 * @param flag true 表示使用， false表示不使用
	 */
	public void setUseCaches(boolean flag) {
		// Stores a three-state value: -1 (the initial value) leaves the connection's own caching
		// default alone, while 1 and 0 make the executors call setUseCaches(true) or
		// setUseCaches(false).
		if (flag) {
			useCaches = 1;
		} else {
			useCaches = 0;
		}
	}

	/**
	 * 设置hostname校验器
	 *
	 * @param hostnameVerifier hostname校验器
	 */
	public void setHostNameVerifier(HostnameVerifier hostnameVerifier) {
		this.hostnameVerifier = hostnameVerifier;
	}
	/**
	 * 设置证书
	 *
	 * @param sslSocketFactory 证书设置
	 */
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	/**
	 * Both check methods return without throwing, so any client or server chain passes;
	 * getAcceptedIssuers returns null instead of an array.
	 */
	private static class AcceptAllTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * 检查hostname与预期是否匹配
	 * @param expectedHost 预期hostname
	 * @param actualHost 实际hostname
	 * @return true表示匹配，false表示不匹配
	 */
	static boolean matchesHost(String expectedHost, String actualHost) {
		// A missing name on either side counts as a match.
		if (expectedHost == null || actualHost == null) {
			return true;
		}

		// A leading "*." turns the rest into a suffix test: expected "*.example.com" gives
		// "example.com", so actual "api.example.com" matches and "api.example.org" does not. Any
		// other pattern needs exact, case-sensitive equality.
		if (expectedHost.startsWith("*.")) {
			String subSuffix = expectedHost.substring(2);
			if (subSuffix != null) {
				return actualHost.endsWith(subSuffix);
			}
		}
		return expectedHost.equals(actualHost);
	}

	/**
	 * 设置全局默认SSL证书，仅在尚未设置时生效
	 * @param cert 证书
	 * @param verifyHostname 是否检查hostname，true表示检查，false表示不检查
	 */
	public static void setDefaultSSLCert(String cert,boolean verifyHostname) {
		// Only the first successful call takes effect: once the static factory exists, later calls
		// return at once. A null cert is ignored.
		if (defaultSslSocketFactory != null || cert == null) {
			return;
		}
		// The certificate text is turned into bytes with the platform default charset and parsed
		// by loadCert into a one-entry store. A parse failure gives null, and nothing is changed.
		KeyStore trustStore = loadCert(cert.getBytes());
		if (trustStore != null) {
			try {
				// 设置SSL context
				SSLContext sslContext = SSLContext.getInstance("TLS");
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(trustStore);
				sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
				// This also replaces the process-wide default SSLContext, so code elsewhere that
				// calls SSLContext.getDefault() receives this context too.
				SSLContext.setDefault(sslContext);
				defaultSslSocketFactory = sslContext.getSocketFactory();
			} catch (NoSuchAlgorithmException e) {
				BLLog.e(e);
			} catch (KeyStoreException e) {
				BLLog.e(e);
			} catch (KeyManagementException e) {
				BLLog.e(e);
			}
			// The strict verifier is stored even if building the context threw. Without a factory,
			// though, the executors never apply it, because they read defaultHostnameVerifier only
			// inside the defaultSslSocketFactory branch.
			if (verifyHostname) {
				defaultHostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
			}
		}
	}

	/**
	 * 设置SSL证书
	 * @param cert 证书
	 * @param verifyHostname 是否检查hostname，true表示检查，false表示不检查
	 */
	public void setSSLCert(String cert,boolean verifyHostname) {
		// Unlike the static variant, each call replaces this instance's factory, and in the
		// executors an instance factory wins over the global one.
		if (cert == null) {
			return;
		}
		KeyStore trustStore = loadCert(cert.getBytes());
		if (trustStore != null) {
			try {
				// 设置SSL context
				SSLContext sslContext = SSLContext.getInstance("TLS");
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(trustStore);
				sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
				sslSocketFactory = sslContext.getSocketFactory();
			} catch (NoSuchAlgorithmException e) {
				BLLog.e(e);
			} catch (KeyStoreException e) {
				BLLog.e(e);
			} catch (KeyManagementException e) {
				BLLog.e(e);
			}
			// When verifyHostname is false the verifier is left as it was, so one set earlier
			// through setHostNameVerifier stays. Either way it is applied only while an instance
			// factory exists.
			if (verifyHostname) {
				hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
			}
		}
	}

	/**
	 * 构造函数
	 * @param url 请求地址URL
	 */
	public BLHttp(String url) {
		mUrl = url;
		// Taken once here, not per request. The elapsed time logged after each response therefore
		// counts from construction and includes time spent in earlier attempts.
		startTime = System.currentTimeMillis();
	}

	/**
	 * 设置下载监听器，设置监听器后，将在相同线程中回调，建议此方法在进入线程前调用
	 * @param listener 下载监听器
	 */
	public void setListener(BLHttpListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置POST处理接口
	 * @param handle POST处理接口
	 */
	public void setPostHandler(BLPostHandler handle) {
		this.postHandler = handle;
	}

	/**
	 * 设置尝试次数，重试时等待时间为0
	 * @param times 次数
	 */
	public void setTryTimes(int times){
		// A count of zero or less makes the retry loops run no attempt: get and post then return
		// null without touching the network or the listener.
		tryTimes = times;
	}


	/**
	 * 设置HEADER数据
	 * @param key 字段名称
	 * @param value 字段数据
	 */
	public void setHeader(String key, String value) {
		// A repeated key replaces the earlier value. Keys are compared exactly, so
		// "content-encoding" in lowercase would not be seen by isGzipEncoded.
		mHeaders.put(key, value);
	}

	/**
	 * 设置代理服务器
	 * @param host 代理服务器地址
	 * @param port 代理服务器端口
	 */
	public void setProxy(String host, int port) {
		// A null host or a port of zero or less leaves any earlier proxy in place rather than
		// clearing it.
		if (host != null && port > 0) {
			InetSocketAddress proxyAddr = new InetSocketAddress(host, port);
			proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
		}
	}

	/**
	 * 设置代理服务器
	 * @param p 代理服务器
	 */
	public void setProxy(Proxy p) {
		// Passing null removes the proxy, so the executors fall back to url.openConnection().
		proxy = p;
	}

	/**
	 * 设置超时时间
	 * @param connectTimeout 连接超时时间(ms)
	 * @param readTimeout 读取超时时间
	 */
	public void setTimeout(int connectTimeout,int readTimeout){
		// Both values are in milliseconds; HttpURLConnection treats 0 as no timeout.
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 判断HEADER中是否有Content-Encoding
	 * @return true表示GZIP数据，false表示非GZIP数据
	 */
	private boolean isGzipEncoded() {
		// Only the exact lowercase value "gzip" counts; "GZIP" or "gzip, deflate" leave the body
		// uncompressed.
		if (mHeaders.containsKey("Content-Encoding")) {
			String encod = mHeaders.get("Content-Encoding");
			return "gzip".equals(encod);
		} else {
			return false;
		}
	}

	/**
	 * 管道方式上传
	 * @param output 输出流
	 * @param input 输入流
	 * @throws IOException 操作失败
	 */
	private void pipeUploadBody(OutputStream output, InputStream input)
			throws IOException {
		int current = 0;
		// available() is read once as the expected total. For the ByteArrayInputStream built by
		// post(byte[]) and newPost it equals the whole body length; other streams may report less.
		int total = input.available();
		int len = 0;
		byte[] buf = new byte[4096];
		if (listener != null) {
			listener.uploadProgress(current, total);
		}
		// Progress is reported before the first chunk and after each one. For a 10000-byte array
		// the listener sees (0,10000), (4096,10000), (8192,10000) and (10000,10000).
		while ((len = input.read(buf, 0, 4096)) != -1) {
			output.write(buf, 0, len);
			current += len;
			if (listener != null) {
				listener.uploadProgress(current, total);
			}
		}
		output.flush();
		// Closing the request body stream marks the upload complete before the executor asks for
		// the response code.
		output.close();
	}

	/**
	 * 读取返回数据
	 * @param inStream 数据流
	 * @param responseBodySize 数据长度，-1表示未知长度
	 * @return 数据字节数组
	 * @throws IOException 操作失败
	 */
	private byte[] readResponseBody(InputStream inStream,int responseBodySize) throws IOException {
		// getContentLength gives -1 when the header is absent. Any length of 0 or below is passed
		// to the listener as -1, meaning the total is unknown.
		if(responseBodySize <=0){
			responseBodySize = -1;
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] sBuffer = new byte[4096];
		int len;
		int currentsize = 0;
		if (listener != null) {
			listener.downloadProgress(currentsize, responseBodySize);
		}
		while ((len = inStream.read(sBuffer)) != -1) {
			content.write(sBuffer, 0, len);
			currentsize += len;
			if (listener != null) {
				listener.downloadProgress(currentsize, responseBodySize);
			}
		}
		byte[] ret = content.toByteArray();
		// The response stream is closed here; the executor only disconnects afterwards.
		inStream.close();
		content.close();
		return ret;
	}

	/**
	 * Same loop as readResponseBody, but it writes straight to outStream instead of buffering and
	 * then closes both streams. The result is always true, so failures show only as exceptions.
	 */
	private boolean downloadToStream(InputStream inStream, OutputStream outStream,int responseBodySize) throws IOException {
		if(responseBodySize <=0){
			responseBodySize = -1;
		}
		byte[] sBuffer = new byte[4096];
		int len;
		int currentsize = 0;
		if (listener != null) {
			listener.downloadProgress(currentsize, responseBodySize);
		}
		while ((len = inStream.read(sBuffer)) != -1) {
			outStream.write(sBuffer, 0, len);
			currentsize += len;
			if (listener != null) {
				listener.downloadProgress(currentsize, responseBodySize);
			}
		}
		inStream.close();
		outStream.flush();
		outStream.close();
		return true;
	}

	/**
	 * Builds a trust store that holds the single certificate parsed from cert under the alias
	 * "trust", using the platform's default keystore type. Any parse or store error is logged and
	 * null is returned.
	 */
	public static KeyStore loadCertDefaultType(byte[] cert) {
		InputStream is = null;
		try {
			// 含有证书文件的输入流
			is = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate ca = cf.generateCertificate(is);

			// Create a KeyStore containing our trusted CAs
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initialises an empty store, which is required before an entry can
			// be set.
			trustStore.load(null, null);
			trustStore.setCertificateEntry("trust", ca);
			return trustStore;
		} catch (CertificateException e) {
			BLLog.e(e);
		} catch (KeyStoreException e) {
			BLLog.e(e);
		} catch (NoSuchAlgorithmException e) {
			BLLog.e(e);
		} catch (IOException e) {
			BLLog.e(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				BLLog.e(e);
			}
		}
		return null;
	}
	/**
	 * 加载证书文件
	 * @param cert 证书内容
	 * @return 证书对象
	 */
	public static KeyStore loadCert(byte[] cert) {
		InputStream is = null;
		try {
			// 含有证书文件的输入流
			is = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// generateCertificate reads only the first certificate in the bytes, so a chain yields
			// just its leading certificate.
			Certificate ca = cf.generateCertificate(is);

			// Create a KeyStore containing our trusted CAs
			// 创建keystore类型
			KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
			trustStore.load(null, null);
			trustStore.setCertificateEntry("trust", ca);
			return trustStore;
		} catch (CertificateException e) {
			BLLog.e(e);
		} catch (KeyStoreException e) {
			BLLog.e(e);
		} catch (NoSuchProviderException e) {
			BLLog.e(e);
		} catch (NoSuchAlgorithmException e) {
			BLLog.e(e);
		} catch (IOException e) {
			BLLog.e(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				BLLog.e(e);
			}
		}
		return null;
	}

	/**
	 * 执行请求
	 * @param urlStr 请求URL
	 * @param method 请求方法
	 * @param inputStream 输入流
	 * @return 返回结果
	 * @throws IOException 操作失败
	 */
	private byte[] executeForBytes(final String urlStr, String method, InputStream inputStream) throws IOException {
		//打印方式
		BLLog.i("%s %s %s", startTime, method, urlStr);

		// new URL throws MalformedURLException, which is an IOException, so the retrying callers
		// class a bad address as NETWORK_ERROR.
		final URL url = new URL(urlStr);
		HttpURLConnection conn = null;
		String protocol = url.getProtocol();
		if (protocol == null || protocol.length() == 0) {
			throw new IOException("protocol is null");
		}
		// Only http and https get a connection. Any other scheme leaves conn null and ends in the
		// "connection is null" IOException below.
		if (protocol.equals("http")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} else if (protocol.equals("https")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpsURLConnection) url.openConnection();
			}

			// TLS setup takes the first case that applies. First is this instance's factory, with
			// its verifier if one is set. Next is the static default pair, then the accept-all
			// context when allowAnySslCert is set. Otherwise the connection keeps the platform
			// defaults.
			if (sslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
				if (hostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
				}
			} else if (defaultSslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(defaultSslSocketFactory);
				if (defaultHostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
				}
			} else if (allowAnySslCert) {
				// If building the context fails, the error is only logged and the request goes on
				// with the platform's default trust.
				try {
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext
							.init(new KeyManager[0],
									new TrustManager[]{new AcceptAllTrustManager()},
									new SecureRandom());
					((HttpsURLConnection)conn).setSSLSocketFactory(sslcontext
							.getSocketFactory());
					((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslsession) {
							return true;
						}
					});
				} catch (NoSuchAlgorithmException e) {
					BLLog.e(e);
				} catch (KeyManagementException e) {
					BLLog.e(e);
				}
			}
		}
		if (conn==null) {
			throw new IOException("connection is null");
		}
		// 设置连接超时时间
		conn.setConnectTimeout(connectTimeout);
		// 设置读取的超时时间
		conn.setReadTimeout(readTimeout);
		/**
		 * GET POST
		 */
		conn.setRequestMethod(method);

		// -1 skips the call, so the connection keeps its default.
		if (useCaches != -1) {
			conn.setUseCaches(useCaches==1);
		}

		// 设置是否从httpUrlConnection读入，默认情况下是true;
		conn.setDoInput(true);
		// Headers must be applied before the body is written: getOutputStream connects, and
		// setRequestProperty calls after that are rejected.
		Iterator<String> iterator = mHeaders.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String val = mHeaders.get(key);
			BLLog.i("%s=%s", key, val);
			conn.setRequestProperty(key, val);
		}

		//POST请求
		if ("POST".equals(method)) {
			// 允许写入请求体
			conn.setDoOutput(true);
			//有回调
			if(postHandler!=null){
				// A post handler takes priority over inputStream. Once post(BLPostHandler) has set
				// one, later byte-array or stream posts on the same instance ignore their own
				// data. For methods other than POST, inputStream is not read at all.
				postHandler.doPost(conn.getOutputStream());
			} else if(inputStream!=null){
				//仅配置了输入流
				pipeUploadBody(conn.getOutputStream(),inputStream);
				// The source stream is closed here once piped, not by the public caller.
				inputStream.close();
			}
		}

		// For a POST the connection is already open from getOutputStream, and this call is then
		// ignored. For GET and HEAD it opens the connection.
		conn.connect();
		//此处获取代码时可能异常
		int responseCode = conn.getResponseCode();
		if (listener != null) {
			listener.getResponseCode(responseCode);
		}
		//获取消息
		String message = conn.getResponseMessage();
		//打印方式
		BLLog.i("%s %d %s %sms", startTime, responseCode, message,System.currentTimeMillis()-startTime);

		// getInputStream throws for statuses of 400 and above, so such replies reach the caller as
		// an IOException. The error-stream fallback runs only when the stream is null.
		InputStream inputs = conn.getInputStream();
		//出错时输出流
		if (inputs==null) {
			inputs = conn.getErrorStream();
		}
		// The content length feeds only the progress total; the body is read to end of stream
		// whatever it says.
		byte[] ret = readResponseBody(inputs,conn.getContentLength());
		conn.disconnect();
		return ret;
	}

	/**
	 * 执行请求
	 * @param urlStr 请求URL
	 * @param method 请求方法
	 * @param inputStream 输入流
	 * @return 返回结果
	 * @throws IOException 操作失败
	 */
	private Response executeForResponse(final String urlStr, String method, InputStream inputStream) throws IOException {
		//打印方式
		BLLog.i("%s %s %s", startTime, method, urlStr);

		// Setup, from opening the connection through writing the POST body, matches
		// executeForBytes; only the reply handling below differs.
		final URL url = new URL(urlStr);
		HttpURLConnection conn = null;
		String protocol = url.getProtocol();
		if (protocol == null || protocol.length() == 0) {
			throw new IOException("protocol is null");
		}
		if (protocol.equals("http")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} else if (protocol.equals("https")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpsURLConnection) url.openConnection();
			}

			if (sslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
				if (hostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
				}
			} else if (defaultSslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(defaultSslSocketFactory);
				if (defaultHostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
				}
			} else if (allowAnySslCert) {
				try {
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext
							.init(new KeyManager[0],
									new TrustManager[]{new AcceptAllTrustManager()},
									new SecureRandom());
					((HttpsURLConnection)conn).setSSLSocketFactory(sslcontext
							.getSocketFactory());
					((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslsession) {
							return true;
						}
					});
				} catch (NoSuchAlgorithmException e) {
					BLLog.e(e);
				} catch (KeyManagementException e) {
					BLLog.e(e);
				}
			}
		}
		if (conn==null) {
			throw new IOException("connection is null");
		}
		// 设置连接超时时间
		conn.setConnectTimeout(connectTimeout);
		// 设置读取的超时时间
		conn.setReadTimeout(readTimeout);
		/**
		 * GET POST
		 */
		conn.setRequestMethod(method);

		if (useCaches != -1) {
			conn.setUseCaches(useCaches==1);
		}

		// 设置是否从httpUrlConnection读入，默认情况下是true;
		conn.setDoInput(true);
		Iterator<String> iterator = mHeaders.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String val = mHeaders.get(key);
			BLLog.i("%s=%s", key, val);
			conn.setRequestProperty(key, val);
		}

		//POST请求
		if ("POST".equals(method)) {
			// 允许写入请求体
			conn.setDoOutput(true);
			//有回调
			if(postHandler!=null){
				postHandler.doPost(conn.getOutputStream());
			} else if(inputStream!=null){
				//仅配置了输入流
				pipeUploadBody(conn.getOutputStream(),inputStream);
				inputStream.close();
			}
		}

		conn.connect();
		//此处获取代码时可能异常
		int responseCode = conn.getResponseCode();
		if (listener != null) {
			listener.getResponseCode(responseCode);
		}
		//获取消息
		String message = conn.getResponseMessage();
		//打印方式
		BLLog.i("%s %d %s %sms", startTime, responseCode, message,System.currentTimeMillis()-startTime);

		// Code, message and headers are filled before the body is read. A failed body read, such
		// as the IOException for a 404, still returns them, with the exception in ex and mBody
		// left null.
		BLHttp.Response response = new BLHttp.Response();
		response.mCode = responseCode;
		response.mMessage = message;
		// The map from getHeaderFields includes an entry with a null key for the status line.
		response.mHeaders = conn.getHeaderFields();
		try {
			InputStream inputs = conn.getInputStream();
			//出错时输出流
			if (inputs==null) {
				inputs = conn.getErrorStream();
			}
			response.mBody = readResponseBody(inputs,conn.getContentLength());
		} catch (IOException ex) {
			BLLog.e(ex);
			response.ex = ex;
		}
		conn.disconnect();
		return response;
	}

	/**
	 * 执行请求，将返回数据写入输出流
	 * @param urlStr 请求URL
	 * @param method 请求方法
	 * @param inputStream 输入流
	 * @param outputStream 输出流
	 * @return 返回结果
	 * @throws IOException 操作失败
	 */
	private boolean executeToStream(final String urlStr, String method, InputStream inputStream,OutputStream outputStream) throws IOException {
		//打印方式
		BLLog.i("%s %s %s", startTime, method, urlStr);

		// Setup matches executeForBytes; the reply is streamed into outputStream instead of being
		// buffered, and the result is a boolean.
		final URL url = new URL(urlStr);
		HttpURLConnection conn = null;
		String protocol = url.getProtocol();
		if (protocol == null || protocol.length() == 0) {
			throw new IOException("protocol is null");
		}
		if (protocol.equals("http")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} else if (protocol.equals("https")) {
			// 获取HttpUrlConnection
			if (proxy != null) {
				conn = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpsURLConnection) url.openConnection();
			}

			if (sslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
				if (hostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
				}
			} else if (defaultSslSocketFactory != null) {
				((HttpsURLConnection)conn).setSSLSocketFactory(defaultSslSocketFactory);
				if (defaultHostnameVerifier != null) {
					((HttpsURLConnection)conn).setHostnameVerifier(defaultHostnameVerifier);
				}
			} else if (allowAnySslCert) {
				try {
					SSLContext sslcontext = SSLContext.getInstance("TLS");
					sslcontext
							.init(new KeyManager[0],
									new TrustManager[]{new AcceptAllTrustManager()},
									new SecureRandom());
					((HttpsURLConnection)conn).setSSLSocketFactory(sslcontext
							.getSocketFactory());
					((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String s, SSLSession sslsession) {
							return true;
						}
					});
				} catch (NoSuchAlgorithmException e) {
					BLLog.e(e);
				} catch (KeyManagementException e) {
					BLLog.e(e);
				}
			}
		}
		if (conn==null) {
			throw new IOException("connection is null");
		}
		// 设置连接超时时间
		conn.setConnectTimeout(connectTimeout);
		// 设置读取的超时时间
		conn.setReadTimeout(readTimeout);
		/**
		 * GET POST
		 */
		conn.setRequestMethod(method);

		if (useCaches != -1) {
			conn.setUseCaches(useCaches==1);
		}

		// 设置是否从httpUrlConnection读入，默认情况下是true;
		conn.setDoInput(true);
		Iterator<String> iterator = mHeaders.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String val = mHeaders.get(key);
			BLLog.i("%s=%s", key, val);
			conn.setRequestProperty(key, val);
		}

		//POST请求
		if ("POST".equals(method)) {
			// 允许写入请求体
			conn.setDoOutput(true);
			//有回调
			if(postHandler!=null){
				postHandler.doPost(conn.getOutputStream());
			} else if(inputStream!=null){
				//仅配置了输入流
				pipeUploadBody(conn.getOutputStream(),inputStream);
				inputStream.close();
			}
		}

		conn.connect();
		//此处获取代码时可能异常
		int responseCode = conn.getResponseCode();
		if (listener != null) {
			listener.getResponseCode(responseCode);
		}
		//获取消息
		String message = conn.getResponseMessage();
		//打印方式
		BLLog.i("%s %d %s %sms", startTime, responseCode, message,System.currentTimeMillis()-startTime);

		// Any status other than 200, including other 2xx codes such as 206, returns false without
		// reading the body.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			return false;
		} else {
			InputStream inputs = conn.getInputStream();
			if (inputs == null) {
				return false;
			} else {
				boolean ret = downloadToStream(inputs,outputStream,conn.getContentLength());
				conn.disconnect();
				return ret;
			}
		}
	}

	/**
	 * HEAD请求
	 * @return Response
	 */
	public Response head() {
		// Starts at HTTP_OK (200), so a successful run reports 200 to downloadFinished, whereas
		// get() reports OK (0).
		int downloadstatus = HttpURLConnection.HTTP_OK;
		Response response = null;
		try {
			// executeForResponse catches body-read failures itself, so the exceptions caught here
			// come from URL parsing, connecting or reading the status. mCode then holds either a
			// real HTTP status (100 and up) or 1 or 3, so the two ranges cannot be confused.
			response = executeForResponse(mUrl,"HEAD",null);
		} catch (IOException ex) {
			BLLog.e(ex);
			// When an exception is thrown, the assignment above never completed, so response is
			// still null and a new Response carries the code.
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = NETWORK_ERROR;
			}
			downloadstatus = NETWORK_ERROR;
			response.mCode = NETWORK_ERROR;
			if (listener != null) {
				listener.onException(ex);
			}
		} catch (Exception ex) {
			BLLog.e(ex);
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = OTHER_ERROR;
			}
			if (listener != null) {
				listener.onException(ex);
			}
			downloadstatus = OTHER_ERROR;
		}
		if (listener != null) {
			listener.downloadFinished(downloadstatus);
		}
		return response;
	}
	/**
	 * GET请求
	 * @return Response
	 */
	public Response newGet() {
		// Works like head() but with GET. An HTTP error status still gives a Response whose mCode
		// is that status and whose ex holds the body-read failure, and downloadFinished still gets
		// 200.
		Response response = null;
		int downloadstatus = HttpURLConnection.HTTP_OK;
		try {
			response = executeForResponse(mUrl,"GET",null);
		} catch (IOException ex) {
			BLLog.e(ex);
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = NETWORK_ERROR;
			}
			if (listener != null) {
				listener.onException(ex);
			}
			downloadstatus = NETWORK_ERROR;
		} catch (Exception ex) {
			BLLog.e(ex);
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = OTHER_ERROR;
			}
			if (listener != null) {
				listener.onException(ex);
			}
			downloadstatus = OTHER_ERROR;
		}
		if (listener != null) {
			listener.downloadFinished(downloadstatus);
		}
		return response;
	}

	/**
	 * POST请求
	 * @return Response
	 */
	public Response newPost(byte[] postData) {
		int downloadstatus = HttpURLConnection.HTTP_OK;
		Response response = null;

		// If compression fails, postData keeps the raw bytes and the header is dropped for this
		// and every later request on the instance. Unlike post(byte[]), no COMPRESS_ERROR is
		// reported.
		if (isGzipEncoded()) {
			try {
				postData = gzipCompress(postData);
			} catch (Exception e) {
				BLLog.e(e);
				//压缩失败，上传不压缩数据
				mHeaders.remove("Content-Encoding");
			}
		}
		try {
			// A new ByteArrayInputStream wraps postData; it is piped only when no post handler is
			// set.
			response = executeForResponse(mUrl,"POST",new ByteArrayInputStream(postData));
		} catch (IOException ex) {
			BLLog.e(ex);
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = NETWORK_ERROR;
			}
			if (listener != null) {
				listener.onException(ex);
			}
			downloadstatus = NETWORK_ERROR;
		} catch (Exception ex) {
			BLLog.e(ex);
			if (response == null || response.mCode == 0) {
				response = new Response();
				response.mCode = OTHER_ERROR;
			}
			if (listener != null) {
				listener.onException(ex);
			}
			downloadstatus = OTHER_ERROR;
		}
		if (listener != null) {
			listener.downloadFinished(downloadstatus);
		}
		return response;
	}

	/**
	 * GET请求，失败时可以重试
	 * @return byte[]
	 */
	public byte[] get() {
		byte[] ret = null;
		int downloadstatus = OK;
		// Each attempt starts again from OK and overwrites ret. With tryTimes 3, two failures then
		// a success, the listener sees downloadFinished(1), (1), (0) and ret is the third body. If
		// every attempt fails, ret stays null.
		for(int i=0;i<tryTimes;i++){
			downloadstatus = OK;
			try {
				ret = executeForBytes(mUrl,"GET",null);
			} catch (IOException ex) {
				BLLog.e(ex);
				downloadstatus = NETWORK_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			} catch (Exception ex) {
				BLLog.e(ex);
				downloadstatus = OTHER_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			}
			if (listener != null) {
				listener.downloadFinished(downloadstatus);
			}
			//执行成功，退出
			if(downloadstatus==OK) {
				break;
			}
		}
		return ret;
	}

	/**
	 * POST请求，支持GZIP
	 * @return byte[]
	 */
	public byte[] post(byte[] postData) {
		byte[] ret = null;
		int uploadStatus = OK;
		// On compression failure the listener gets uploadFinished(COMPRESS_ERROR) once. The raw
		// bytes are still sent, and each attempt then reports its own code.
		if (isGzipEncoded()) {
			try {
				postData = gzipCompress(postData);
			} catch (Exception e) {
				BLLog.e(e);
				//压缩失败
				uploadStatus = COMPRESS_ERROR;
				if (listener != null) {
					listener.uploadFinished(uploadStatus);
				}
				//压缩失败，上传不压缩数据
				mHeaders.remove("Content-Encoding");
			}
		}
		//尝试多次
		for(int i=0;i<tryTimes;i++){
			uploadStatus = OK;
			try {
				// A new stream over postData is built for each attempt, so a retry resends the
				// whole body.
				ret = executeForBytes(mUrl,"POST",new ByteArrayInputStream(postData));
			} catch (IOException ex) {
				BLLog.e(ex);
				uploadStatus = NETWORK_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			} catch (Exception ex) {
				BLLog.e(ex);
				uploadStatus = OTHER_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			}
			if (listener != null) {
				listener.uploadFinished(uploadStatus);
			}
			//执行成功，退出
			if(uploadStatus==OK) {
				break;
			}
		}
		return ret;
	}

	/**
	 * 通过POSTHANDLER进行POST请求，业务应该尽量不要调用次方法
	 * @return byte[]
	 */
	public byte[] post(BLPostHandler handler) {
		byte[] ret = null;
		int uploadStatus = OK;
		// The handler stays set on the instance after this call, so it also supplies the body for
		// later POSTs here. doPost runs again on every retry.
		setPostHandler(handler);
		//尝试多次
		for(int i=0;i<tryTimes;i++){
			uploadStatus = OK;
			try {
				ret = executeForBytes(mUrl,"POST",null);
			} catch (IOException ex) {
				BLLog.e(ex);
				uploadStatus = NETWORK_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			} catch (Exception ex) {
				BLLog.e(ex);
				uploadStatus = OTHER_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			}
			if (listener != null) {
				listener.uploadFinished(uploadStatus);
			}
			//执行成功，退出
			if(uploadStatus==OK) {
				break;
			}
		}
		return ret;
	}

	/**
	 * 通过POST数据流，进行POST请求，业务应该尽量不要调用次方法
	 * @return byte[]
	 */
	public byte[] post(InputStream inputStream) {
		// Result and listener reporting follow post(byte[]), but no gzip step is applied here,
		// even when Content-Encoding is set.
		byte[] ret = null;
		int uploadStatus = OK;
		//尝试多次
		for(int i=0;i<tryTimes;i++){
			uploadStatus = OK;
			try {
				ret = executeForBytes(mUrl,"POST",inputStream);
			} catch (IOException ex) {
				BLLog.e(ex);
				uploadStatus = NETWORK_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			} catch (Exception ex) {
				BLLog.e(ex);
				uploadStatus = OTHER_ERROR;
				if (listener != null) {
					listener.onException(ex);
				}
			}
			if (listener != null) {
				listener.uploadFinished(uploadStatus);
			}
			//执行成功，退出
			if(uploadStatus==OK) {
				break;
			}
		}
		return ret;
	}

	/**
	 * 下载文件
	 * @param filePath 文件路径
	 * @return true表示成功，false表示失败
	 */
	public boolean downloadFile(String filePath) {
		boolean downloadstatus = false;
		try {
			// FileOutputStream creates or truncates the file before the request is sent. Every
			// exception, including a missing directory, is logged, passed to onException and
			// turned into false. No downloadFinished call is made here.
			downloadstatus = executeToStream(mUrl, "GET", null,new FileOutputStream(filePath));
		} catch (Exception ex) {
			BLLog.e(ex);
			if (listener != null) {
				listener.onException(ex);
			}
		}
		return downloadstatus;
	}

	/**
	 * GET请求，返回String数据
	 * @return String
	 */
	public String getString() {
		byte[] ret = get();
		String result = "";
		// A null result (every attempt failed) and an empty body both give "", so callers cannot
		// tell them apart.
		if (!(ret==null || ret.length==0)) {
			try {
				result = new String(ret, SERVER_CHARSET);
			} catch (UnsupportedEncodingException e) {
				BLLog.e(e);
			}
		}
		return result;
	}

	/**
	 * 下载文件
	 * @param url 地址
	 * @param filePath 文件路径
	 * @return true表示成功，false表示失败
	 */
	public static boolean downloadFile(String url, String filePath) {
		BLHttp http = new BLHttp(url);
		// Longer limits than the instance defaults of 15 s and 30 s: 30 s to connect and 180 s to
		// read.
		http.setTimeout(30 * 1000, 180 * 1000);
		return http.downloadFile(filePath);
	}

	/**
	 * GET请求
	 * @param url 地址
	 * @return byte[]
	 */
	public static byte[] get(String url) {
		return get(url, 1);
	}

	/**
	 * GET请求，可以尝试多次
	 * @param url 地址
	 * @param tryTimes 尝试次数，默认1次
	 * @return byte[]
	 */
	public static byte[] get(String url, int tryTimes) {
		// Each static helper builds a new instance. Headers, proxy and instance TLS settings do
		// not carry over; only the static defaults from setDefaultSSLCert apply.
		BLHttp http = new BLHttp(url);
		http.setTryTimes(tryTimes);
		return http.get();
	}

	/**
	 * GET请求
	 * @param url 地址
	 * @return String
	 */
	public static String getString(String url) {
		return getString(url, 1);
	}

	/**
	 * GET请求，可以尝试多次
	 * @param url 地址
	 * @param tryTimes 尝试次数，默认1次
	 * @return String
	 */
	public static String getString(String url, int tryTimes) {
		BLHttp http = new BLHttp(url);
		http.setTryTimes(tryTimes);
		return http.getString();
	}

	/**
	 * POST请求
	 * @param url 地址
	 * @param postData 请求数据
	 * @return byte[]
	 */
	public static byte[] post(String url, byte[] postData) {
		return post(url, postData, 1);
	}

	/**
	 * POST请求
	 * @param url 地址
	 * @param postData 请求数据
	 * @return byte[]
	 */
	public static byte[] post(String url, byte[] postData, int tryTimes) {
		BLHttp http = new BLHttp(url);
		http.setTryTimes(tryTimes);
		return http.post(postData);
	}

	/**
	 *  使用multipart/form-data方式上传文件
	 * @param url 请求地址
	 * @param params 用户参数
	 * @param fieldsPath 文件路径
	 * @param contentType Content Type
	 * @return String
	 */
	public static String postFileAsForm(String url, final Map<String, String> params, final String fieldsPath,String contentType) {
		// Wraps the single path and type in one-element lists for the list variant.
		List<String> fieldsPaths = new ArrayList<String>();
		List<String> contentTypes = new ArrayList<String>();
		fieldsPaths.add(fieldsPath);
		contentTypes.add(contentType);
		return postFileAsForm(url,params,fieldsPaths,contentTypes);
	}

	/**
	 *  使用multipart/form-data方式上传文件
	 * @param url 请求地址
	 * @param params 用户参数
	 * @param fieldsPaths 文件路径列表
	 * @param contentTypes Content Type列表
	 * @return String
	 */
	public static String postFileAsForm(String url, final Map<String, String> params, final List<String> fieldsPaths,final List<String> contentTypes) {
		// A random UUID keeps the boundary from appearing in the data. Each part starts with "--"
		// plus this string, and the closing line adds "--" after it.
		final String boundarystr = "-----" + UUID.randomUUID().toString()+ "-----";
		final String endboundarystr = "--" + boundarystr + "--\r\n";
		BLHttp http = new BLHttp(url);
		http.setHeader("connection", "keep-alive");
		http.setHeader("charset", "UTF-8");
		http.setHeader("Content-Type","multipart/form-data;boundary=" + boundarystr);
		// The handler writes the whole multipart body when executeForBytes hands it the
		// connection's output stream. With the default tryTimes of 1 it runs once.
		byte[] ret = http.post(new BLPostHandler() {
			@Override
			public void doPost(OutputStream output) throws UnsupportedEncodingException, IOException {
				// 上传文本参数
				if (params != null) {
					// All text fields are built into one string and written at once as UTF-8. Each
					// field gets a boundary line, its headers, a blank line, the value and CRLF. A
					// null value is appended as the text "null".
					StringBuilder strbuf_params = new StringBuilder();
					Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();

						strbuf_params.append("--");
						strbuf_params.append(boundarystr);
						strbuf_params.append("\r\n");
						strbuf_params.append("Content-Disposition: form-data; name=\"" + entry.getKey() +"\"\r\n");
						strbuf_params.append("Content-Type: text/plain; charset=UTF-8\r\n");
						strbuf_params.append("Content-Transfer-Encoding: 8bit\r\n");
						strbuf_params.append("\r\n");
						strbuf_params.append(entry.getValue());
						strbuf_params.append("\r\n");// 发送数据内容
					}
					output.write(strbuf_params.toString().getBytes("UTF-8"));
				}
				// fieldsPaths and contentTypes are paired by index. contentTypes needs at least as
				// many entries, or get(i) throws and post reports OTHER_ERROR.
				int size = fieldsPaths.size();
				for (int i=0;i<size;i++) {
					String filename = BLFile.getFileName(fieldsPaths.get(i));
					String strContentType = contentTypes.get(i);
					// 发送文件头信息
					StringBuilder strbuf_fileinfo = new StringBuilder("--")
							.append(boundarystr).append("\r\n");
					// Every file part uses the field name "file"; only the filename differs
					// between parts.
					strbuf_fileinfo.append("Content-Disposition: form-data; name=\"file\"; filename=\""+ filename + "\"\r\n");
					strbuf_fileinfo.append("Content-Type: " + strContentType + "\r\n");
					strbuf_fileinfo.append("Content-Transfer-Encoding: binary\r\n");
					strbuf_fileinfo.append("\r\n");
					output.write(strbuf_fileinfo.toString().getBytes("UTF-8"));
					// 发送文件数据
					copyStream(new FileInputStream(fieldsPaths.get(i)), output);
					output.write("\r\n".getBytes());
				}
				// 结尾部分
				output.write(endboundarystr.getBytes());
				output.flush();
				output.close();
			}
		});
		String retString = "";
		if (!(ret==null || ret.length==0)) {
			try {
				retString = new String(ret, SERVER_CHARSET);
			} catch (UnsupportedEncodingException e) {
				BLLog.e(e);
			}
		}
		return retString;
	}

	/**
	 * POST请求，返回String数据
	 * @param url 地址
	 * @param filePath 文件路径
	 * @return String
	 */
	public static String postFile(String url, String filePath) {
		return postFile(url, filePath,1);
	}

	/**
	 * POST请求，返回String数据，尝试多次
	 * @param url 地址
	 * @param filePath 文件路径
	 * @return String
	 */
	public static String postFile(String url, String filePath,int tryTimes) {
		BLHttp http = new BLHttp(url);
		http.setTryTimes(tryTimes);
		byte[] ret = null;
		try {
			// A missing file is logged and gives "" without any request being sent.
			ret = http.post(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			BLLog.e(e);
		}
		String result = "";
		if (!(ret==null || ret.length==0)) {
			try {
				result = new String(ret, SERVER_CHARSET);
			} catch (UnsupportedEncodingException e) {
				BLLog.e(e);
			}
		}
		return result;
	}

	/**
	 * POST请求，返回String数据
	 * @param url 地址
	 * @param postData 请求数据
	 * @return String
	 */
	public static String postString(String url, String postData) {
		return postString(url, postData,1);
	}

	/**
	 * 参数转换
	 * @param params 参数
	 * @return String
	 */
	public static String convertParam(Map<String, String> params) {
		// Builds form-encoded text: a map {a=1, b=x y} gives "a=1&b=x+y", in the map's iteration
		// order. A null value becomes "key=" and a null map gives "".
		String data = "";
		if (params != null) {
			int i = 0;
			StringBuffer buf = new StringBuffer();
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				if (i > 0) {
					buf.append("&");
				}
				String key = iter.next();
				String val = params.get(key);
				try {
					key = URLEncoder.encode(key,SERVER_CHARSET);
					val = val==null?"":val;
					val = URLEncoder.encode(val,SERVER_CHARSET);
					buf.append(key);
					buf.append("=");
					buf.append(val);
				} catch (UnsupportedEncodingException ex) {
					BLLog.e(ex);
				}
				i++;
			}
			data = buf.toString();
		}
		return data;
	}

	/**
	 * POST请求，返回String数据
	 * @param postData 请求数据
	 * @return String
	 */
	public String postString(String postData) {
		byte[] data = null;
		try {
			// postData must be non-null. The UTF-8 bytes go through post(byte[]), so the gzip
			// header and the retry count both apply.
			data = post(postData.getBytes(SERVER_CHARSET));
		} catch (UnsupportedEncodingException e1) {
			BLLog.e(e1);
		}
		String ret = "";
		if (!(data==null || data.length==0)) {
			try {
				ret = new String(data, SERVER_CHARSET);
			} catch (UnsupportedEncodingException e) {
				BLLog.e(e);
			}
		}
		return ret;
	}

	/**
	 * POST请求，返回String数据
	 * @param params 请求数据
	 * @return String
	 */
	public String postMap(Map<String, String> params) {
		return postString(convertParam(params));
	}

	/**
	 * POST请求，返回String数据
	 * @param url 地址
	 * @param params 请求数据
	 * @return String
	 */
	public static String postMap(String url,Map<String, String> params) {
		return postMap(url, params,1);
	}

	/**
	 * POST请求，返回String数据，尝试多次
	 * @param url 地址
	 * @param postData 请求数据
	 * @return String
	 */
	public static String postString(String url, String postData, int tryTimes) {
		BLHttp http = new BLHttp(url);
		http.setTryTimes(tryTimes);
		return http.postString(postData);
	}

	/**
	 * POST请求，返回String数据，尝试多次
	 * @param url 地址
	 * @param params 请求数据
	 * @return String
	 */
	public static String postMap(String url, Map<String, String> params, int tryTimes) {
		// Encodes the map first, then follows the same path as postString.
		return postString(url, convertParam(params),tryTimes);
	}

	/**
	 * Copies in 4096-byte chunks, flushes output and closes only input; output stays open for the
	 * caller.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buf = new byte[4096];
		int iRead = 0;
		while ((iRead = input.read(buf, 0, 4096)) != -1) {
			output.write(buf, 0, iRead);
		}
		output.flush();
		input.close();
	}

	/**
	 * Set once in the constructor. Each log line of this instance starts with it, which ties
	 * together the lines of one request.
	 */
	private long startTime;

	/**
	 * 下载监听接口
	 */
	public interface BLHttpListener {
		/**
		 * 返回结果代码
		 * @param responseCode 表示服务端返回的结果代码
		 */
		void getResponseCode(int responseCode);

		/**
		 * 下载进度回调
		 * @param currentsize 当前进度
		 * @param total 全部长度
		 */
		void downloadProgress(int currentsize, int total);

		/**
		 * 上传进度回调
		 * @param currentsize 当前进度
		 * @param total 全部长度
		 */
		void uploadProgress(int currentsize, int total);

		/**
		 * 下载完成接口
		 * @param i 完成结果 0或200-成功  1-网络错误 2-服务器错误 3-其他错误
		 */
		void downloadFinished(int i);

		/**
		 * 上传完成接口
		 * @param i 完成结果 0-成功  1-网络错误 2-服务器错误 3-其他错误 4-压缩失败
		 */
		void uploadFinished(int i);

		/**
		 * In the retry loops this fires for each failed attempt, just before that attempt's
		 * finished callback, so with retries it can be called several times.
		 */
		void onException(Exception e);
	}

	/**
	 * POST时数据处理接口
	 */
	public interface BLPostHandler {
		/**
		 * POST时进数据写入OutputStream中
		 * @param output OutputStream
		 * @throws UnsupportedEncodingException 操作失败
		 * @throws IOException 操作失败
		 */
		void doPost(OutputStream output) throws UnsupportedEncodingException, IOException;
	}

	/**
	 * 执行GZIP压缩
	 * @param bytes 数据
	 * @return 结果数据
	 * @throws Exception 操作失败
	 */
	private static byte[] gzipCompress(byte[] bytes) throws Exception {
		ByteArrayInputStream inputs = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream outputs = new ByteArrayOutputStream();
		// gzipWriteTo finishes and closes the gzip stream before toByteArray is read, so the
		// returned bytes include the gzip trailer.
		gzipWriteTo(inputs, outputs);
		byte[] data = outputs.toByteArray();
		outputs.flush();
		outputs.close();
		inputs.close();
		return data;
	}

	/**
	 * 写GZIP压缩数据
	 * @param src InputStream
	 * @param dest OutputStream
	 * @throws Exception 操作失败
	 */
	private static void gzipWriteTo(InputStream src, OutputStream dest) throws Exception {
		GZIPOutputStream outputs = new GZIPOutputStream(dest);
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = src.read(buf, 0, buf.length)) != -1) {
			outputs.write(buf, 0, len);
		}
		// finish() writes the remaining compressed data and the trailer. close() also closes dest,
		// which does no harm for a ByteArrayOutputStream.
		outputs.finish();
		outputs.close();
	}

	/**
	 * Response
	 */
	public static class Response {
		/**
		 * 返回状态
		 */
		public int mCode;
		/**
		 * Status text from the server; it is null in the error Responses built by head, newGet and
		 * newPost.
		 */
		public String mMessage;
		/**
		 * Reply headers from getHeaderFields; null when the request failed before a reply.
		 */
		public Map<String, List<String>> mHeaders;
		/**
		 * Whole reply body; null when reading failed or when the Response stands for a thrown
		 * error.
		 */
		public byte[] mBody;
		/**
		 * Set only when reading the body failed after a status was received.
		 */
		public Exception ex;
	}

}
