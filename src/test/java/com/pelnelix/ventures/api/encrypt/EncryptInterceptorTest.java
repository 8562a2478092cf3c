/*
 * Sends real OkHttp calls through EncryptInterceptor to a local TMApiServer, started on a free
 * port for each test, and checks what that server received and sent back. The tests cover four
 * things: device numbers being added only after the agreement is accepted, encrypted requests and
 * replies, requests without encryption headers passing unchanged, and encrypted query values that
 * are empty or contain '='. Helpers build GET or JSON POST requests, copy TMEncryptBean's
 * encryption headers onto them, and parse the reply body as JSON.
 */
package com.pelnelix.ventures.api.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.stub.server.TMApiServer;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Robolectric runs the Android calls, such as secure settings and shared preferences, on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own start-up (third-party SDKs) plays no part here
public class EncryptInterceptorTest {

    private static final String MOBILE = "13800000001";
    private static final String CODE_BODY = "{\"mobile\":\"" + MOBILE + "\",\"state\":1}";

    private Context context;
    private TMApiServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // The device_no that assertDeviceNumbers expects is this ANDROID_ID value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Port 0 lets the system choose any free port.
        server = new TMApiServer().start(0);
        // BASE_URL is a shared static, so each test points it at its own server; get() builds URLs
        // from it.
        TMServerConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        // encrypt is a static flag that several tests turn on, so resetting it lets the next test
        // start unencrypted.
        TMEncryptBean.encrypt = false;
    }

    @Test
    public void deviceNumbersAreAddedAfterConsentOnly() throws IOException {
        call(get("/api/Appconf/checkUpdate?version=1.0.0"));
        // Before consent is saved, neither a GET query nor a JSON body gets device numbers.
        assertFalse(server.lastRequest().params.has("device_no"));
        call(post("/member/member/getValidateCode", CODE_BODY));
        assertFalse(server.lastRequest().params.has("device_no"));

        // From here on, both kinds of request must carry device_no, imei_no and mac_no.
        TMSharedPUtil.saveTMAgreeAgreement(context, true);
        call(get("/api/Appconf/checkUpdate?version=1.0.0"));
        assertDeviceNumbers(server.lastRequest().params);
        call(post("/member/member/getValidateCode", CODE_BODY));
        assertDeviceNumbers(server.lastRequest().params);
        // The body's own fields survive next to the added ones.
        assertEquals(MOBILE, server.lastRequest().params.get("mobile").getAsString());
    }

    @Test
    public void encryptedRequestsAreReadAndEncryptedRepliesComeBackDecrypted() throws IOException {
        TMEncryptBean.encrypt = true;
        // wire is the text that went over the network, and params is what the server decoded. The
        // phone number must appear only in the decoded form.
        call(encrypted(post("/member/member/getValidateCode", CODE_BODY)));
        TMApiServer.Exchange sent = server.lastRequest();
        assertTrue(sent.encrypted);
        assertFalse(sent.wire.contains(MOBILE));
        assertEquals(MOBILE, sent.params.get("mobile").getAsString());

        // The login uses the code the server issued for this number in the call above, so the
        // order of the two calls matters.
        String body = "{\"mobile\":\"" + MOBILE + "\",\"state\":2,\"code\":\"" + server.smsCode(MOBILE) + "\"}";
        JsonObject login = call(encrypted(post("/member/member/login", body)));
        // The reply was encrypted on the wire, yet call() gets readable JSON back, so the
        // interceptor decrypted it.
        assertTrue(server.lastRequest().reply.contains("\"tmencrypt\":\"1\""));
        JsonObject data = login.getAsJsonObject("data");
        assertEquals(MOBILE, data.getAsJsonObject("member_info").get("mobile").getAsString());
        String token = data.get("token").getAsString();

        // The token from the login is sent as a header on the later calls.
        JsonObject notices = call(encrypted(get("/member/notice/getNoticeList?page=1&size=20")).header("token", token));
        // An encrypted GET carries its whole query in a single tm_encrypt_data parameter.
        assertTrue(server.lastRequest().wire.startsWith("tm_encrypt_data="));
        assertEquals("20", server.lastRequest().params.get("size").getAsString());
        assertTrue(notices.getAsJsonObject("data").has("total_page"));

        JsonObject styles = call(encrypted(get("/member/message/getMessageStyle")).header("token", token));
        assertTrue(server.lastRequest().reply.contains("\"tmencrypt\":\"1\""));
        // This reply is encrypted as well, and its data array must still parse to four entries.
        assertEquals(4, styles.getAsJsonArray("data").size());
    }

    @Test
    public void withoutEncryptionHeadersARequestPassesAsItWas() throws IOException {
        TMEncryptBean.encrypt = true;
        // With encrypt on but no encryption headers on the request, the query and body cross the
        // wire as they were built.
        JsonObject reply = call(get("/api/Appconf/checkUpdate?version=1.0.0&type=Android"));
        assertEquals("version=1.0.0&type=Android", server.lastRequest().wire);
        // reply.toString() re-serialises the parsed object, so this also requires the server's
        // reply to be compact JSON in the same field order.
        assertEquals(server.lastRequest().reply, reply.toString());
        call(post("/member/member/getValidateCode", CODE_BODY));
        assertEquals(CODE_BODY, server.lastRequest().wire);
    }

    @Test
    public void anEncryptedQueryKeepsEmptyValuesAndValuesWithAnEqualsSign() throws IOException {
        TMEncryptBean.encrypt = true;
        // type has an empty value and channel's value contains '='. The decoded params must keep
        // both exactly.
        call(encrypted(get("/api/Appconf/checkUpdate?version=1.0.0&type=&channel=a=b")));
        assertEquals("", server.lastRequest().params.get("type").getAsString());
        assertEquals("a=b", server.lastRequest().params.get("channel").getAsString());
    }

    private static void assertDeviceNumbers(JsonObject params) {
        assertEquals("a1b2c3d4", params.get("device_no").getAsString());
        assertTrue(params.has("imei_no") && params.has("mac_no"));
    }

    private Request.Builder get(String pathAndQuery) {
        return new Request.Builder().url(TMServerConfig.BASE_URL + pathAndQuery);
    }

    private Request.Builder post(String path, String json) {
        // The charset in the media type decides how the JSON string is encoded.
        return get(path).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    /** The headers a facade adds for an encrypting TMEncryptBean. */
    private static Request.Builder encrypted(Request.Builder builder) {
        // getEncryptHeader returns a JSON object as text, and each of its fields becomes a request
        // header, replacing any header of the same name.
        JsonObject headers = GsonUtil.gson.fromJson(new TMEncryptBean().getEncryptHeader(), JsonObject.class);
        for (Map.Entry<String, com.google.gson.JsonElement> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue().getAsString());
        }
        return builder;
    }

    /** Through an OkHttpClient with EncryptInterceptor installed the way the facades install it. */
    private JsonObject call(Request.Builder request) throws IOException {
        // A new client is derived for each call from the app's shared client, with
        // EncryptInterceptor added as an application interceptor.
        try (Response response = TMHttpClient.getOkHttpClient(context).newBuilder()
                .addInterceptor(new EncryptInterceptor(context)).build()
                .newCall(request.build()).execute()) {
            // Closing the response in the try block releases its connection after the body is
            // read.
            return GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
        }
    }
}
