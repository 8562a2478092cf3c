/*
 * Sends a request through the bridge's encryptionData and decryptData calls and a real request to
 * the test server, and back. The encryption answer's data goes into the tm_encrypt_data body
 * field, and its header object becomes the request headers. The server decrypts the body and
 * records its params, and its encrypted reply goes back to decryptData together with the same
 * headers as a JSON string.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The page encrypts its own request to the server and decrypts the server's encrypted reply. */
public class CryptoBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void aRequestEncryptedByTheAppIsReadByTheServerAndItsReplyDecryptsBack() throws Exception {
        // The share config holds double quotes, a backslash and single quotes, so the decrypted
        // JSON only matches if every character survives the escaping to and from the page.
        server.shareConfig = GsonUtil.gson.fromJson("{\"bg_img\":\"a \\\"quoted\\\" \\\\ 'name'\"}", JsonObject.class);
        JsonObject body = new JsonObject();
        // data is itself a JSON string, which the server reads as file_name x after decrypting.
        body.addProperty("data", "{\"file_name\":\"x\"}");
        post("encryptionData", body.toString());
        JsonObject encrypted = awaitJson("encryptionDataCallback");
        assertEquals(200, encrypted.get("code").getAsInt());
        JsonObject header = encrypted.getAsJsonObject("header");

        // the page sends it with the headers it was given
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/api/Appconf/getShareConfig")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"tm_encrypt_data\":\"" + encrypted.get("data").getAsString() + "\"}"));
        header.keySet().forEach(key -> request.header(key, header.get(key).getAsString()));
        JsonObject reply;
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            reply = GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
        }
        assertEquals(200, reply.get("code").getAsInt());
        // The server's recorded params are the page's data after decryption.
        assertEquals("x", server.lastRequest().params.get("file_name").getAsString());

        JsonObject toDecrypt = new JsonObject();
        toDecrypt.addProperty("data", reply.get("data").getAsString());
        toDecrypt.addProperty("header", header.toString());
        post("decryptData", toDecrypt.toString());
        JsonObject decrypted = awaitJson("decryptDataCallback");
        assertEquals(200, decrypted.get("code").getAsInt());
        // The JSON objects are compared after parsing, so key order and whitespace don't matter.
        assertEquals(server.shareConfig, GsonUtil.gson.fromJson(decrypted.get("data").getAsString(), JsonObject.class));
    }

    @Test
    public void dataThatDoesNotDecryptIsAnswered999() {
        // The header is well-formed JSON but data is not a cipher, so decryption fails and the
        // page is answered with code 999.
        post("decryptData", "{\"data\":\"not-a-cipher\",\"header\":\"{\\\"tmtimestamp\\\":\\\"1\\\",\\\"tmrandomnum\\\":\\\"abc\\\"}\"}");

        assertEquals(999, awaitJson("decryptDataCallback").get("code").getAsInt());
    }
}
