/*
 * Adds device identifiers to outgoing requests and, when a request asks for it through its
 * headers, encrypts the request and decrypts the response as an OkHttp interceptor. The Context
 * constructor reads the agreement flag and device identifiers once; intercept then appends them to
 * GET queries or POST JSON bodies. If the tmencrypt header is "1" and the timestamp and random
 * headers are present, it fetches a timestamp from a list of NTP hosts and derives a key header
 * from that timestamp and the random value. It then wraps the query or body as tm_encrypt_data,
 * and replaces an encrypted "data" field in the JSON response with its decrypted JSON.
 */
package com.pelnelix.ventures.api.encrypt;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.api.utils.ntp.SntpClient;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.encrypt.Encrypt;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EncryptInterceptor implements Interceptor {

    public static final String TAG = "EncryptInterceptor";
    /**
     * Stays null with the no-argument constructor, which makes intercept skip the identifier step;
     * the Context constructor turns any null identifier into an empty string.
     */
    private String deviceNo;
    private String phoneIMEI;
    private String macAddress;
    private boolean isAgreeAgreement = false;
    /**
     * Tried in order, and only until one answers; if none answers, the local clock is used.
     */
    private final String ntpServerHost[] = {"cn.ntp.org.cn", "edu.ntp.org.cn", "cn.pool.ntp.org",
            "time.apple.com", "ntp3.aliyun.com", "hk.ntp.org.cn",
            "tw.ntp.org.cn", "jp.ntp.org.cn", "kr.ntp.org.cn",
            "sgp.ntp.org.cn", "us.ntp.org.cn", "de.ntp.org.cn",
            "ina.ntp.org.cn"};

    public EncryptInterceptor() {
    }

    /**
     * The identifiers are read only when the stored agreement flag is true; otherwise all three
     * end up as empty strings and no identifiers are sent.
     */
    public EncryptInterceptor(Context context) {
        isAgreeAgreement = TMSharedPUtil.getTMAgreeAgreement(context);
        if (isAgreeAgreement) {
            deviceNo = TMAndroid.getAndroidId(context);
            macAddress = TMAndroid.getMAC(context);
            phoneIMEI = TMAndroid.getPhoneIMEI(context, 0);
        }
        if (deviceNo == null)
            deviceNo = "";
        if (macAddress == null)
            macAddress = "";
        if (phoneIMEI == null)
            phoneIMEI = "";
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Response intercept(Chain chain) throws IOException {
        // These values only decide whether encryption runs; the timestamp from the header is later
        // replaced by the NTP or local time.
        String tmEncrypt = chain.request().headers().newBuilder().get("tmencrypt");
        String tmTimeStamp = chain.request().headers().newBuilder().get("tmtimestamp");
        String tmRandomNum = chain.request().headers().newBuilder().get("tmrandomnum");
        Request request = chain.request();
        String method = request.method();
        // An empty device number turns off the whole identifier step, even when the agreement flag
        // is true.
        if (!TextUtils.isEmpty(deviceNo) && isAgreeAgreement) {
            if ("GET".equals(method)) {
                String url = request.url().toString();
                TMLog.i(TAG, "url  " + url);
                int index = url.indexOf("?");

                String newUrl = "";

                // A '?' with at least one character after it means a query already exists, so "&"
                // joins the new parameters; for example "/a?x=1" becomes "/a?x=1&device_no=...".
                if (index > 0 && index < url.length() - 1)
                    newUrl = url + "&";
                else
                    newUrl = url + "?";

                // The identifiers are added without URL encoding, and the encryption step below
                // folds them into the encrypted query.
                newUrl += "device_no=" + deviceNo + "&imei_no=" + phoneIMEI + "&mac_no=" + macAddress;

                request = request.newBuilder().url(newUrl).build();

            } else if ("POST".equals(method)) {
                RequestBody body = request.body();
                if (body != null) {
                    TMLog.i(TAG, "encrypt post body");
                    String data = getRequestBody(body);
                    // A body that Gson parses to null, such as an empty one, starts a new object
                    // that holds only the three identifiers.
                    JsonObject jsonObject = new Gson().fromJson(data, JsonObject.class);
                    if (jsonObject == null)
                        jsonObject = new JsonObject();

                    jsonObject.addProperty("device_no", deviceNo);
                    jsonObject.addProperty("imei_no", phoneIMEI);
                    jsonObject.addProperty("mac_no", macAddress);

                    // The body is always rebuilt as UTF-8 JSON, whatever its original content type
                    // was.
                    RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    request = request.newBuilder().post(postBody).build();
                }
            }
        }
        // Requests that do not opt in still carry the identifier changes made above.
        if (tmEncrypt == null || !tmEncrypt.equals("1") ||
                tmTimeStamp == null || tmRandomNum == null){
            TMLog.i(TAG,"Encrypt null");
            return chain.proceed(request);
        }

        //校正时间
        long startTime = System.currentTimeMillis();
        // Each request makes its own NTP query before it is sent, so a slow or unreachable host
        // delays the request.
        for (int i = 0; i < ntpServerHost.length; i++) {
            Log.i(TAG,"开始校准时间：" + startTime + "," + ntpServerHost[i]);
            long ntpTime = getTimeFromNtpServer(ntpServerHost[i]);
            Log.i(TAG,"校准的时间为：" + ntpTime);
            if (ntpTime != -1) {
                tmTimeStamp = String.valueOf(ntpTime);
                break;
            } else if (i == ntpServerHost.length - 1)
                tmTimeStamp = String.valueOf(System.currentTimeMillis());
        }
        //校正结束
        long endTime = System.currentTimeMillis();
        Log.i(TAG,"结束校准时间：" + endTime);
        Log.i(TAG,"校准时间总耗时：" + (endTime - startTime));


        Log.i(TAG, "tmEncrypt = " + tmEncrypt +
                ", tmTimeStamp = " + tmTimeStamp + ", tmRandomNum = " + tmRandomNum);

        // Built from the request that may already carry the identifiers, so they are encrypted
        // too.
        Request.Builder builder = request.newBuilder();

        // Removing before adding leaves exactly one value for each header and replaces any key the
        // caller sent with the derived one.
        builder.removeHeader("tmencrypt");
        builder.removeHeader("tmtimestamp");
        builder.removeHeader("tmrandomnum");
        builder.removeHeader("tmencryptkey");
        builder.addHeader("tmencrypt",tmEncrypt);
        builder.addHeader("tmtimestamp",tmTimeStamp);
        builder.addHeader("tmrandomnum",tmRandomNum);
        builder.addHeader("tmencryptkey",getEncryptKey(tmTimeStamp,tmRandomNum));

        TMLog.i(TAG, "Encrypt method " + method);
        if ("GET".equals(method)) {
            String url = request.url().toString();
            TMLog.i(TAG, "url  " + url);
            int index = url.indexOf("?");
            // A URL with no query, or one ending in '?', is sent unencrypted but still carries the
            // encryption headers.
            if (index > 0 && index < (url.length() - 1)) {
                String main = url.substring(0, index +1);
                String params = url.substring(index +1);
                JsonObject sourceJson = new JsonObject();
                String array[] = params.split("&");
                for (String s: array) {
                    // Splitting with a limit of 2 keeps later '=' signs in the value, and parts
                    // with no '=' are dropped; "a=1&b=x=y&c" gives {"a":"1","b":"x=y"}.
                    String pair[] = s.split("=", 2);
                    if (pair.length == 2)
                        sourceJson.addProperty(pair[0], pair[1]);
                }
                // Values stay percent-encoded as they appear in the URL; the whole query becomes
                // one encrypted parameter.
                builder.url(main + "tm_encrypt_data=" + Encrypt.encrypt(
                        sourceJson.toString(),tmTimeStamp,tmRandomNum
                ));
            }
        }

        if ("POST".equals(method)) {
            RequestBody body = request.body();
            if (body != null) {
                TMLog.i(TAG, "encrypt post body");
                String data = getRequestBody(body);
                JsonObject sourceJson = new JsonObject();
                // The raw body text is encrypted as it is, whatever its format.
                sourceJson.addProperty("tm_encrypt_data", Encrypt.encrypt(data, tmTimeStamp, tmRandomNum));

                builder.post(Utils.createJson(sourceJson.toString()));
            }
        }

        Request webRequest = builder.build();

        Response response = chain.proceed(webRequest);

        Response.Builder respBuilder = response.newBuilder();

        ResponseBody body = response.body();
        if (body != null) {
            try {
                Gson gson = new Gson();
                String data = getResponseBody(body);
                TMLog.i(TAG,data);
                if (!TextUtils.isEmpty(data)) {
                    JsonObject json = gson.fromJson(data, JsonObject.class);
                    // Decryption uses the same timestamp and random value that encrypted the
                    // request, so they must match what was sent.
                    if (json.has("tmencrypt") && json.get("tmencrypt").getAsString().equals("1") && json.has("data")) {
                        TMLog.i(TAG, "decrypt data");
                        String respondData = json.get("data").getAsString();
                        //解密
                        json.remove("data");
                        String decrypted = Encrypt.decrypt(respondData,tmTimeStamp,tmRandomNum);

                        Object parser = null;
                        try {
                            parser = (new JSONTokener(decrypted)).nextValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the decrypted text is neither an object nor an array, the response
                        // keeps no "data" field, because it was removed above.
                        if (parser instanceof JSONObject) {
                            //parser 是个json对象
                            JsonObject object = gson.fromJson(decrypted, JsonObject.class);
                            json.add("data", object);
                        } else if (parser instanceof JSONArray) {
                            //parser 是个json数组
                            JsonArray array = gson.fromJson(decrypted, JsonArray.class);
                            json.add("data", array);
                        }

                        respBuilder.body(
                                ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
                        );
                    }
                }
            } catch (Exception e){

            }
        }

        return respBuilder.build();
    }

    /**
     * 根据时间戳和随机字符串计算出加密秘钥
     * @param timestamp 时间戳
     * @param randomString 随机字符串
     */
    private String getEncryptKey(String timestamp, String randomString) {
        // The key is MD5 of (Base64 of (MD5 of the timestamp followed by the random string))
        // followed by the random string again.
        return Encrypt.MD5(
                Encrypt.encryptBASE64(
                        Encrypt.MD5(timestamp) + randomString
                ) + randomString
        );
    }

    /**
     * 获取请求的内容
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String getRequestBody(RequestBody request) throws IOException {
        StringBuilder sb = new StringBuilder();
        Buffer buffer = new Buffer();
        // Writing into a separate buffer reads the body without consuming the original RequestBody
        // object.
        request.writeTo(buffer);
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = request.contentType();

        if (contentType != null) {
            // Falls back to UTF-8 when the content type names no charset.
            charset = contentType.charset(charset);
        }
        sb.append(buffer.readString(charset));
        return sb.toString();
    }

    /**
     * 获取返回的内容
     */
    private String getResponseBody(ResponseBody response) throws IOException {
        BufferedSource source = response.source();
        // The source is fully buffered and then cloned, so the original response body can still be
        // read by later code.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        // Unlike the request side, the fallback here is the platform default charset.
        Charset charset = Charset.defaultCharset();
        MediaType contentType = response.contentType();

        if (contentType != null) {
            charset = contentType.charset(charset);
        }

        return buffer.clone().readString(charset);
    }

    /**
     * 从NTP服务器获取参考时间
     */
    private long getTimeFromNtpServer(String hostname){
        SntpClient client =  new SntpClient();
        // Each host gets a timeout of 1000; -1 tells the caller this host failed.
        int timeout = 1000;
        if( client.requestTime(hostname, timeout) ){
            return client.getNtpTime();
        }
        return -1;
    }

}
