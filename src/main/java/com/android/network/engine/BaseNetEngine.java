/*
 * Builds a signed request URL for a command, fetches it by GET, form POST or multipart POST, and
 * hands the response stream to a BaseResultData parser. getNetData is the entry point: it reads
 * either a fresh download or a cached copy through CacheStrategy, and reports success only when
 * parseData accepts the stream. Subclasses plug in by overriding getCommand, getHttpUrl,
 * getHttpPostData or writeHttpPostBoundaryData, and by setting mHttpMethod and mResultData.
 * mHttpConn and the cancel flag are per-instance state shared between the download and
 * cancelGetNetData, so a cancel call can disconnect the live connection.
 */
package com.android.network.engine;

import android.content.Context;
import android.text.TextUtils;

import com.android.model.UserInfo;
import com.android.network.engine.cachestrategy.CacheStrategy;
import com.android.network.resultdata.BaseResultData;
import com.android.network.resultdata.SimpleBaseResultData;
import com.android.util.Config;
import com.android.util.IOTools;
import com.android.util.LogUtil;
import com.android.util.MD5Util;
import com.android.util.NetTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class BaseNetEngine {
	/**
	 * PREFIX, LINEND and BOUNDARY frame the multipart body; the closing line is PREFIX + BOUNDARY
	 * + PREFIX + LINEND, and BOUNDARY must match the Content-Type header set in httpPostBoundary.
	 */
	protected final static String PREFIX = "--";
	protected final String LINEND = "\r\n";
	protected final static String BOUNDARY = "----WebKitFormBoundaryMUvOZK7PK9dJE0vy";
	private static final String TAG = "BaseNetEngine";
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final int HTTP_BOUNDARY = 2;

	/**
	 * Lazily filled, process-wide sets of command names, built on first use by filterAD and
	 * filterURL.
	 */
	private static Set<String> adFilters;

    /**
     * Process-wide cache for getCheyoohVersion; after the first call it is never recomputed.
     */
    private static String CHEYOOH_VERSION = null;

	private static Set<String> mFilters;

	/**
	 * Read by doHttpDownload to pick httpGet, httpPost or httpPostBoundary.
	 */
	protected int mHttpMethod = HTTP_GET;

	/**
	 * When true, httpPostBoundary accepts a response only if its content-source header has the
	 * expected value.
	 */
	protected boolean mIsConnectToOurServer = true;

	protected String CMD;
	/**
	 * Must be set, by a constructor or a subclass, before getNetData, which throws a
	 * RuntimeException otherwise.
	 */
	protected BaseResultData mResultData = null;
	//启用缓存策略，本地缓存文件
	protected CacheStrategy mCacheStrategy = null;
	protected boolean isUseCache = false;
	protected HttpURLConnection mHttpConn = null;
	//用于记录GetNetData()是否已经被取消，true表示已取消，false表示未取消。
	//在doHttpDownload之后、mResultData.parseData之前检查此状态
	protected boolean mIsGetNetDataCanceled = false;

	public BaseResultData getResultData() {
		return mResultData;
	}

	/**
	 * The flag and the parse-canceled mark are cleared again at the start of each getNetData, so a
	 * cancel affects only the run in progress.
	 */
	public void cancelGetNetData() {
		mIsGetNetDataCanceled = true;
		if (mHttpConn != null) {
			try {
				mHttpConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mResultData != null){
			mResultData.setParseCanceled(true);
		}
	}

	//设置缓存类型
	public void setCacheStrategy(CacheStrategy cacheStrategy)
	{
		// Passing null leaves isUseCache as it was; getNetData also requires a non-null strategy,
		// so the request then goes straight to the network.
		if (cacheStrategy != null)
		{
			isUseCache = true;
		}
		this.mCacheStrategy = cacheStrategy;
	}

	/**
	 * 启用缓存策略
	 * @param useCache
	 */
	public void setCacheStrategy(boolean useCache)
	{
		// false is ignored, so an existing strategy stays in place.
		if (useCache)
		{
			this.mCacheStrategy = new CacheStrategy(useCache);
			isUseCache = true;
		}
	}

	public CacheStrategy getmCacheStrategy() {
		return mCacheStrategy;
	}

	/**
	 * 设置缓存策略的缓存时间
	 * @param cacheTime 秒单位
	 */
	public void setCacheStrategyTime(long cacheTime)
	{
		// Creates a default caching strategy when none has been set, so the time always has a
		// target.
		if (this.mCacheStrategy == null)
		{
			this.mCacheStrategy = new CacheStrategy(true);
			isUseCache = true;
		}
		// Converts seconds to milliseconds, e.g. 300 becomes 300000.
		this.mCacheStrategy.setCacheTime(cacheTime * 1000);
	}

	/**
	 * Leaves mResultData null; subclasses using this constructor assign it themselves.
	 */
	public BaseNetEngine(){}

	public BaseNetEngine(String CMD)
	{
		this.CMD = CMD;
		this.mResultData = new BaseResultData(CMD);
	}

	public BaseNetEngine(String CMD, BaseResultData resultData) {
		this.CMD = CMD;
		// A null resultData falls back to a SimpleBaseResultData for the same command.
		this.mResultData = (resultData == null) ? new SimpleBaseResultData(
				CMD) : resultData;
	}

	public BaseNetEngine(String CMD, BaseResultData resultData, String param) {
		this.CMD = CMD;
		this.mResultData = (resultData == null) ? new SimpleBaseResultData(
				CMD) : resultData;
		this.param = param;
	}

	public BaseNetEngine(String CMD, String param) {
		this.CMD = CMD;
		this.mResultData = new SimpleBaseResultData(CMD);
		this.param = param;
	}

	/**
	 * Appended to the URL verbatim, so it must already start with & and be URL-encoded.
	 */
	protected String param;

	/**
	 * Returns true only when a stream was obtained, the run was not canceled, and parseData
	 * succeeded. Every exception is logged and turns into false.
	 */
	public boolean getNetData(Context context) {
		boolean parseSuccess = false;
		// 检测缓存文件是否存在，不存在，则创建缓存路径
		File file = new File(Config.CACHE_DIR);
		// Ensures the cache directory exists before any cache file is written.
		if (file.exists() == false) {
			file.mkdirs();
		}
		if (mResultData == null) {
			throw new RuntimeException(
					"mResultData is null, you should init it first");
		}
		mIsGetNetDataCanceled = false;
		mResultData.setParseCanceled(false);
		InputStream is = null;
		try {

			// 如果启用缓存策略
			if (isUseCache && mCacheStrategy != null) {
				// 缓存策略逻辑是否允许
				if (mCacheStrategy.isCacheable()) {

					// The cache key URL is computed only once per strategy; later calls reuse it
					// even if parameters have changed.
					if (mCacheStrategy.getUrl() == null) {
						String url = getHttpUrl(context);
						mCacheStrategy.setUrl(url);
					}

					// 是否需要网络访问
					if (mCacheStrategy.isNeedToDoNetWork()) {
						// 删除缓存文件，因为后面需要重新更新之
						mCacheStrategy.deleteCacheFile();
						// 网络下载内容
						InputStream respInputStream = doHttpDownload(context);
						// Returns false here; the old cache file is already deleted, so the next
						// call downloads again.
						if (respInputStream == null) {
							return parseSuccess;
						}
						// 服务器返回不为空，存入缓存中（避免流被消耗，copy一份，处理）
						ByteArrayOutputStream bos = IOTools
								.copyStream(respInputStream);
						// 根据策略，将数据流保存为缓存地址内容
						mCacheStrategy
								.saveContentToCacheFile(new ByteArrayInputStream(
										bos.toByteArray()));
						is = new ByteArrayInputStream(bos.toByteArray());
						bos.close();
					} else {
						is = mCacheStrategy.getInputStreamFromCacheFile();
					}

				} else {
					is = doHttpDownload(context);
				}
			} else {
				is = doHttpDownload(context);
			}

			// Cancellation is checked after the download and before parsing, so a canceled run
			// never reaches parseData.
			if (is == null || mIsGetNetDataCanceled) {
				return parseSuccess;
			}
			LogUtil.i(TAG, "parse data..");
			// A failed parse deletes the cache file so the same bad content is not served from
			// cache next time.
			if (mResultData.parseData(is) == false) {
				LogUtil.e(TAG, getCommand() + "=> parse XML error...");
				if (mCacheStrategy != null) {
					mCacheStrategy.deleteCacheFile();
				}
			} else {
				is.close();
				parseSuccess = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(TAG, "some errors....");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return parseSuccess;
	}

	protected String getCommand() {
		return CMD;
	}

	/**
	 * Assembles the base address, the command, the shared signed parameters, the optional
	 * pageEnter, and then param, in that order. For example, a base of .../api.php with command
	 * car_brand gives .../api.php?m=car_brand&uid=.... Returns null when there is no command or no
	 * uid.
	 */
	protected String getHttpUrl(Context context) {

		String cmd = getCommand();
		String url = null;

		if (cmd == null)
			return url;

		url = filterURL(cmd);

		String commonURLPart = "";

		if (url.indexOf("?") > 0) {
			commonURLPart += "&m=" + cmd;
		} else {
			commonURLPart += "?m=" + cmd;
		}

		String regularParameter = getRegularParameter(context,cmd);
		if (regularParameter == null)
			return null;
		commonURLPart += regularParameter;

		if (!TextUtils.isEmpty(getPageEnter()))
			commonURLPart += "&pageEnter=" + getPageEnter();

		if (!TextUtils.isEmpty(param))
			commonURLPart += param;

		url += commonURLPart;

		return url;
	}

	protected String getHttpPostData(Context context) {
		return null;
	}

	protected void writeHttpPostBoundaryData(Context context, DataOutputStream ds)
			throws Exception {
	}

	/**
	 * Makes a single request attempt. Any non-200 status or exception yields null, which
	 * getNetData treats as failure.
	 */
	protected InputStream httpGet(Context context) {

		String requesturl = getHttpUrl(context);
		InputStream is = null;

		LogUtil.i(TAG, "httpGet requesturl:" + requesturl);

		if (requesturl == null)
			return is;

		int tryTime = 3;
		if (tryTime > 0) {
			try {

				URL url = new URL(requesturl);

				// Uses the connection helper from NetTools when on cmwap, otherwise a direct
				// connection.
				if (NetTools.isCmwap(context)) {
					LogUtil.i(TAG, "use cmwap...");
					mHttpConn = NetTools.getCmwapConnect(requesturl);
				} else {

					mHttpConn = (HttpURLConnection) url.openConnection();
				}

				// TIME_OUT applies to both connecting and reading, 40 seconds each.
				mHttpConn.setConnectTimeout(TIME_OUT);
				mHttpConn.setReadTimeout(TIME_OUT);

				NetTools.setCommonHttpHeader(mHttpConn);

				// 增加GZIP压缩
				mHttpConn.setRequestProperty("Accept-Encoding",
						"gzip, deflate");
				mHttpConn.setRequestMethod("GET");

				int code = mHttpConn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					LogUtil.w(TAG, "httpGet statusCode error:" + code);
				} else {
					LogUtil.i(TAG, "httpGet statusCode:" + code);

					Map<String, String> zm = NetTools.getHttpResponseHeader(mHttpConn);

					String str;

					is = mHttpConn.getInputStream();

					// 检查是否是GZIP返回结果流
					String gzipTag = "gzip";
					// Because Accept-Encoding invites compression, a content-encoding containing
					// gzip means the body is unwrapped with GZIPInputStream before parsing.
					str = zm.get("content-encoding");
					if (str != null) {
						if (str.indexOf(gzipTag) >= 0) {
							LogUtil.i(TAG, "httpGet Gzip Stream");
							is = new GZIPInputStream(is);
						}
					}
				}
			} catch (Exception e) {
				is = null;
				LogUtil.w(TAG, requesturl + "=> httpGet error:" + e.toString());
				e.printStackTrace();
			}
		}

		return is;
	}

	/**
	 * Sends getHttpPostData as a UTF-8 form body. Subclasses selecting HTTP_POST override that
	 * method; with the base null body the write throws, and the catch returns a null stream.
	 */
	protected InputStream httpPost(Context context) {
		InputStream is = null;

		String requesturl = getHttpUrl(context);

		if (requesturl == null)
			return is;

		LogUtil.i(TAG, "httpPost requesturl:" + requesturl);

		int tryTime = 3;

		if (tryTime > 0) {

			try {


				URL url = new URL(requesturl);

				if (NetTools.isCmwap(context)) {
					mHttpConn = NetTools.getCmwapConnect(requesturl);
				} else {
					mHttpConn = (HttpURLConnection) url.openConnection();
				}

				mHttpConn.setDoOutput(true);
				mHttpConn.setDoInput(true);
				mHttpConn.setConnectTimeout(TIME_OUT);
				mHttpConn.setReadTimeout(TIME_OUT);
				mHttpConn.setRequestMethod("POST");

				NetTools.setCommonHttpHeader(mHttpConn);

				// Extra values are sent as request headers, not in the body, and must be set
				// before the output stream is opened.
				if (bigDataParam != null) {
					buildBigDataParam(mHttpConn);
				}

				// 增加GZIP压缩
				mHttpConn.setRequestProperty("Accept-Encoding",
						"gzip, deflate");

				mHttpConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");

				DataOutputStream dos = new DataOutputStream(mHttpConn
						.getOutputStream());

				String content = getHttpPostData(context);
				LogUtil.e(TAG, "httpPost content:" + content);
				dos.write(content.getBytes("UTF-8"));

				dos.flush();
				dos.close();

				int code = mHttpConn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					LogUtil.w(TAG, "httpPost statusCode error:" + code);
					is = null;
				} else {
					LogUtil.i(TAG, "httpPost statusCode:" + code);

					Map<String, String> zm = NetTools.getHttpResponseHeader(mHttpConn);

					String str;

					is = mHttpConn.getInputStream();

					// 检查是否是GZIP返回结果流
					String gzipTag = "gzip";
					str = zm.get("content-encoding");
					if (str != null) {
						if (str.indexOf(gzipTag) >= 0) {
							LogUtil.i(TAG, "httpPost Gzip Stream");
							is = new GZIPInputStream(is);
						}
					}
				}
			} catch (Exception e) {
				is = null;
				e.printStackTrace();
				LogUtil.e(TAG, "httpPost error:" + e.toString());
			}
		}
		return is;
	}

	protected HashMap<String, String> bigDataParam;

	/**
	 * Each value is UTF-8 URL-encoded before being set as a header. An encoding failure ends the
	 * loop, so any later keys are not sent.
	 */
	protected void buildBigDataParam(HttpURLConnection http) {
		try {
			Set<String> keys = bigDataParam.keySet();
			for (String key : keys) {
				String value = bigDataParam.get(key);
				value = URLEncoder.encode(value, "utf-8");
				http.setRequestProperty(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a multipart POST and retries up to three times, but only when the content-source check
	 * fails, waiting one second between tries. A non-200 status or an exception stops at once with
	 * null. For example, mismatch, mismatch, then match returns the third response after about two
	 * seconds of waiting; three mismatches return null.
	 */
	protected InputStream httpPostBoundary(Context context) {

		InputStream is = null;
		String requesturl = getHttpUrl(context);

		if (requesturl == null)
			return is;

		LogUtil.i(TAG, "httpPostBoundary requesturl:" + requesturl);

		// 响应来源不对时重试
		int tryTime = 3;

		while (tryTime > 0) {

			try {

				URL url = new URL(requesturl);

				if (NetTools.isCmwap(context)) {
					mHttpConn = NetTools.getCmwapConnect(requesturl);
				} else {

					mHttpConn = (HttpURLConnection) url.openConnection();

				}
				mHttpConn.setConnectTimeout(TIME_OUT);
				mHttpConn.setReadTimeout(TIME_OUT);

				mHttpConn.setDoInput(true);
				mHttpConn.setDoOutput(true);
				mHttpConn.setUseCaches(false);
				mHttpConn.setRequestMethod("POST");
				mHttpConn.setRequestProperty("connection", "keep-alive");
				mHttpConn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				mHttpConn.setRequestProperty("Accept-Charset",
						"GBK,utf-8;q=0.7,*;q=0.3");
				mHttpConn.setRequestProperty("Accept-Encoding",
						"gzip,deflate,sdch");
				mHttpConn
				.setRequestProperty("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				mHttpConn
				.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/14.0.835.163 ");

				DataOutputStream dos = new DataOutputStream(mHttpConn
						.getOutputStream());

				// Subclasses write their form parts here, before the closing boundary is appended.
				writeHttpPostBoundaryData(context, dos);

				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
				dos.write(end_data);

				dos.flush();

				int code = mHttpConn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					LogUtil.w(TAG, "httpPostBoundary statusCode error:" + code);
					is = null;
					break;
				}
				Map<String, String> zm = NetTools.getHttpResponseHeader(mHttpConn);
				// A response failing the check is discarded and its connection closed before the
				// retry.
				if (mIsConnectToOurServer) {
					String str = zm.get("content-source");
					if (str == null || !str.equals("www.origin-server.example")) {
						LogUtil.i(TAG, "content-source is error and retry time=" + tryTime);
						tryTime--;
						mHttpConn.disconnect();
						Thread.sleep(1000);
						continue;
					}
				}
				is = mHttpConn.getInputStream();
				String gzipTag = "gzip";
				String str = zm.get("content-encoding");
				if (str != null) {
					if (str.indexOf(gzipTag) >= 0) {
						LogUtil.i(TAG, "httpPostBoundary Gzip Stream");
						is = new GZIPInputStream(is);
					}
				}

				// A valid stream ends the loop without using the remaining tries.
				break;
			} catch (Exception e) {
				e.printStackTrace();
				is = null;
				LogUtil.w(TAG, "httpPostBoundary error:" + e.toString());
				break;
			}
		}

		return is;
	}

	/**
	 * Milliseconds, used for both connect and read timeouts in every request method.
	 */
	protected static final int TIME_OUT = 40000;

	/**
	 * Any mHttpMethod other than HTTP_GET or HTTP_POST, including HTTP_BOUNDARY, takes the
	 * multipart path.
	 */
	protected InputStream doHttpDownload(Context context) {

		InputStream is = null;
		if (mHttpMethod == HTTP_GET) {
			is = httpGet(context);
		} else if (mHttpMethod == HTTP_POST) {
			is = httpPost(context);
		} else {
			is = httpPostBoundary(context);
		}

		return is;
	}

	/**
	 * A null or empty value leaves the URL unchanged. Otherwise, for example, appending k=v to
	 * a?x=1 gives a?x=1&k=v, and to a gives a?k=v.
	 */
	protected String appendUrlParam(String url, String key, String value) {

		if (TextUtils.isEmpty(value) == false) {
			if (url.indexOf("?") > 0) {
				url += "&" + key + "=" + value;
			} else {
				url += "?" + key + "=" + value;
			}
		}

		return url;
	}

	//页面访问标记,用来区分不同的来源
	protected String getPageEnter()
	{
		return "";
	}

	/**
	 * 根据包名后缀获取版本标记，只计算一次并缓存
	 * @param context
	 * @return
	 */
	public static String getCheyoohVersion(Context context){
		// The first caller's package decides: a name ending in vb gives vb, anything else gives
		// va.
		if(CHEYOOH_VERSION == null){
			CHEYOOH_VERSION = "va";
			if(context.getPackageName().endsWith("vb")){
				CHEYOOH_VERSION = "vb";
			}
			LogUtil.d(TAG , "Dev_ CHEYOOH_VERSION = " + CHEYOOH_VERSION);
		}
		return CHEYOOH_VERSION;
	}

	public void deleteCache() {
		if (mCacheStrategy != null) {
			mCacheStrategy.deleteCacheFile();
		}
	}

	/**
	 * =============================================
	 * 生成调接口用的统一参数
	 * uid、ver、channel、key、tagversion统一参数
	 * =============================================
	 */
	public static String getRegularParameter(Context context) {
		// Returns null when no uid is stored yet, which makes getHttpUrl return null and skip the
		// request.
		String result = "";

		String uid = UserInfo.getUid(context);

		if (uid == null) {
			LogUtil.w(TAG, "has not auto register..");
			return null;
		}

		result += "&uid=" + uid;
		result += "&location_cityid=3";

		String version = NetTools.getVersionName(context);
		result += "&ver=" + version;

		String channel = NetTools.getChannelNumber(context);
		String channelEncode;
		try {
			channelEncode = URLEncoder.encode(channel,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			channelEncode = channel;
		}
		result += "&channel=" + channelEncode;

		// 签名使用未编码的渠道号
		String key = uid + NetTools.getSecretKey() + version + channel;
		key = MD5Util.md5(key, "utf-8");
		result += "&key=" + key;
		result += "&tagversion=" + getCheyoohVersion(context);
		result += "&appsku=andr_carprice";
		//后台统一校验参数
		String apkkey = NetTools.getAppKeyMd5(context);
		// checkKey is the MD5 of the app key with the uid inserted at its midpoint. For a
		// 32-character app key, index is 16, so the hash covers the first 16 characters, then the
		// uid, then the last 16.
		int index = apkkey.length()/2;

		result += "&checkKey=" + MD5Util.md5(apkkey.substring(0, index)+uid+apkkey.substring(index) , "utf-8");
		return result;
	}


	/**
	 * =============================================
	 * 生成调接口用的统一参数
	 * uid、ver、channel、key、tagversion统一参数
	 * 多了一个cmd参数
	 * =============================================
	 *
	 * @param context
	 * @param cmd
     */
	public static String getRegularParameter(Context context , String cmd) {

		// Produces the same parameters, in the same order and with the same signatures, as the
		// single-argument overload; getHttpUrl calls this variant.
		String result = "";

		String uid = UserInfo.getUid(context);

		if (uid == null) {
			LogUtil.w(TAG, "has not auto register..");
			return null;
		}

		result += "&uid=" + uid;
		result += "&location_cityid=3";

		String version = NetTools.getVersionName(context);
		result += "&ver=" + version;

		String channel = NetTools.getChannelNumber(context);
		String channelEncode;
		try {
			channelEncode = URLEncoder.encode(channel,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			channelEncode = channel;
		}
		result += "&channel=" + channelEncode;


		// 签名使用未编码的渠道号
		String key = uid + NetTools.getSecretKey() + version + channel;

		key = MD5Util.md5(key, "utf-8");
		result += "&key=" + key;
		result += "&tagversion=" + getCheyoohVersion(context);
		result += "&appsku=andr_carprice";
		//后台统一校验参数

		String appKeyMd5 = NetTools.getAppKeyMd5(context),
				newKey = appKeyMd5.substring(0, appKeyMd5.length() / 2) + uid + appKeyMd5.substring(appKeyMd5.length() / 2);

		result += "&checkKey=" + MD5Util.md5(newKey , "utf-8");

		return result;
	}

	/**
	 * Fills the set on first use, then answers by set membership.
	 */
	private static boolean filterAD(String cmd) {

		if (adFilters == null || adFilters.isEmpty()) {
			adFilters = new HashSet<String>();
			adFilters.add("ad_app_startup");
			adFilters.add("ad_home_banner");
			adFilters.add("ad_home_text");
			adFilters.add("ad_home_icon");
			adFilters.add("ad_home_bottom");
			adFilters.add("ad_home_count");
			adFilters.add("ad_toolbox_list");
			adFilters.add("ad_wz_detail_bottom");
			adFilters.add("ad_home_tabbar_more");
			adFilters.add("user_center_expand");

		}

		return adFilters.contains(cmd);
	}

	/**
	 * 列表中的接口使用临时地址，其余使用服务器地址
	 *
	 * @param CMD
	 * @return
	 */
	private static synchronized String filterURL(String CMD) {

		// synchronized, so two first callers cannot build the shared set at the same time. Listed
		// commands use NetTools.getTempUrl and all others use getServerUrl; for example, car_brand
		// goes to the temporary address and jr_ad_home_ads to the server address.
		if (mFilters == null || mFilters.isEmpty()) {
			mFilters = new HashSet<String>();

			mFilters.add("ad_app_startup");
			mFilters.add("weatherandoil_v3");
			mFilters.add("ad_home_banner");
			mFilters.add("ad_home_text");
			mFilters.add("ad_home_icon");
			mFilters.add("ad_home_bottom");
			mFilters.add("ad_home_count");

			mFilters.add("ad_toolbox_list");
			mFilters.add("ad_wz_detail_bottom");

			// 广告接口
			mFilters.add("ad_cpc_statistics");
			mFilters.add("ad_click_statistics");

			mFilters.add("car_master");
			mFilters.add("car_master_ad");
			mFilters.add("car_brand");
			mFilters.add("car_details");
			mFilters.add("car_distributor");
			mFilters.add("car_consult_price");
			mFilters.add("car_images");
			mFilters.add("car_auto_select");
			mFilters.add("car_reduce_price");
			mFilters.add("car_reduce_price_info");
			mFilters.add("car_distributor");
			mFilters.add("car_city");
			mFilters.add("car_new_price"); //新车报价
			
			mFilters.add("backup_note");
			mFilters.add("delete_note_v3");
			
			mFilters.add("information_home_v3");
			mFilters.add("information_detail");
			mFilters.add("info_comments");
			mFilters.add("user_like");
			mFilters.add("information_pub_comment_new");
			mFilters.add("user_collect_add");
			mFilters.add("user_delete_collect");
			mFilters.add("information_gallery");
			mFilters.add("information_pub_comment");
			
			mFilters.add("user_thread_list");
			mFilters.add("child_comments");
			
			mFilters.add("info_child_comment");
			mFilters.add("user_reply_list");
			
			//违章
			mFilters.add("illegal_sort");
			mFilters.add("near_illegal_road");
			mFilters.add("near_illegal_point");
			
			//车比价
			mFilters.add("carbrand");
			 
			//接口统计
			mFilters.add("channel_stats");
		}
		return mFilters.contains(CMD) ? NetTools.getTempUrl() : NetTools
				.getServerUrl();
	}
}
