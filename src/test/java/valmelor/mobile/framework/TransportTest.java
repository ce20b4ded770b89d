package valmelor.mobile.framework;

import org.junit.Test;

import java.util.Map;

import valmelor.mobile.framework.http.KYInterceptor;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.Kap;
import valmelor.mobile.framework.http.bean.BeanUpdate;
import valmelor.mobile.support.okhttp3.FormBody;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.sign.Sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class TransportTest extends SdkTest {

    /**
     * Posts through KYInterceptor signed with the given key; the test server replies with URL-safe
     * Base64 JSON, which Sign.decode turns back into text.
     */
    private String post(String key, String path, FormBody form) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new KYInterceptor(key)).build();
        return Sign.decode(client.newCall(new Request.Builder().url(server.url() + "/index/" + path).post(form).build()).execute().body().string());
    }

    @Test
    public void interceptorSignsEveryFieldAndTheVersionIntoOneDataField() throws Exception {
        FormBody form = new FormBody.Builder().add("issue_uid", "u1").add("roleName", "勇者 a&b=c").add("fxversion", "1").build();
        // updateRole adds no data map, so the reply holds only result and error.
        assertEquals("{\"result\":0,\"error\":\"\"}", post("demo-app-key", "updateRole", form));
        Map<String, String> role = server.roles.get("u1");
        // Exactly the three sent keys come back, with fxversion read as 500 instead of the sent 1,
        // and the name keeps its space, & and = through the form encoding.
        assertEquals("勇者 a&b=c|500|3", role.get("roleName") + "|" + role.get("fxversion") + "|" + role.size());
        // The server signs again with its own key, so a request signed with another key gets
        // result 1.
        assertEquals("{\"result\":1,\"error\":\"签名错误\"}", post("wrong-key", "updateRole", form));
    }

    @Test
    public void signIsTheSameForAnyFieldOrderAndDependsOnTheKey() {
        Map<String, Object> one = new java.util.LinkedHashMap<>();
        one.put("a", "1");
        one.put("b", "2");
        Map<String, Object> two = new java.util.LinkedHashMap<>();
        two.put("b", "2");
        two.put("a", "1");
        // LinkedHashMap keeps insertion order, so the two maps iterate differently and an equal
        // sign shows field order does not matter.
        assertEquals(Sign.encode(one, "k"), Sign.encode(two, "k"));
        assertEquals(false, Sign.encode(one, "k").equals(Sign.encode(one, "k2")));
        // Without NO_WRAP, Android's encoder ends the text with a newline; decode must accept it.
        assertEquals("{\"a\":1}", Sign.decode(android.util.Base64.encodeToString("{\"a\":1}".getBytes(), android.util.Base64.URL_SAFE) + "\n"));
    }

    @Test
    public void serviceDecodesRepliesIntoBeans() {
        settings.setProperty("version", "3");
        BeanUpdate update = KYService.service().putUpdate("1001").blockingFirst();
        assertEquals(0, update.getCode());
        assertEquals(3, update.getData().getVersion());
        // The server's link() builds this url, so it carries the test server's own port.
        assertEquals(server.url() + "/files/valmelor.mobile.library.apk", update.getData().getPlugins().get(1).getDownload());
        assertNotNull(KYService.service().post("notice", new Kap().put("page", "1").build()).blockingFirst());
    }
}
