/*
 * Checks that PayResult and AuthResult read Alipay answers in both forms: a map with resultStatus,
 * result and memo, and a text form with fields in braces. For sign-in answers, it also checks how
 * the &-separated fields inside result are split and how their quotes are removed.
 */
package com.dortator.pandastory.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alipay's answers in the forms the pay and linked-account screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

    /**
     * Builds the map form with an empty memo, so each case differs only in status and result.
     */
    private static Map<String, String> answer(String status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "");
        return map;
    }

    @Test
    public void payResultReadsTheStatusFromTheMapAndTheTextForms() {
        assertEquals("9000", new PayResult(answer("9000", "{\"ok\":1}")).getResultStatus());
        assertEquals("8000", new PayResult(answer("8000", "")).getResultStatus());
        // The cast chooses the Map constructor, and a null map leaves the status null rather than
        // failing.
        assertNull(new PayResult((Map<String, String>) null).getResultStatus());

        // In the text form each value sits in braces, so result={} reads as an empty string.
        PayResult text = new PayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", text.getResultStatus());
        assertEquals("", text.getResult());
        // An empty text has no resultStatus field, so the status stays null.
        assertNull(new PayResult("").getResultStatus());
    }

    @Test
    public void authResultReadsTheCodesAndStripsTheQuotes() {
        // Quoted values come back without their double quotes, for example auth_code="A1" gives
        // A1.
        AuthResult quoted = new AuthResult(answer("9000",
                "success=\"true\"&result_code=\"200\"&auth_code=\"A1\"&user_id=\"2088\""), true);
        assertEquals("9000", quoted.getResultStatus());
        assertEquals("200", quoted.getResultCode());
        assertEquals("A1", quoted.getAuthCode());
        assertEquals("2088", quoted.getUserId());

        // A key with nothing after "=" gives an empty string rather than null.
        AuthResult plain = new AuthResult(answer("4000", "result_code=1005&auth_code=&user_id=9"), true);
        assertEquals("1005", plain.getResultCode());
        assertEquals("", plain.getAuthCode());
        assertEquals("9", plain.getUserId());
    }
}
