/*
 * The raw map is parsed once, in the constructor. The getters only return the parsed fields, and a
 * field whose part is missing stays null.
 */
package com.dortator.pandastory.utils.tools;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's answer to an authorisation: resultStatus, and in result the key=value parts joined by
 * '&' (result_code, auth_code, user_id). removeBrackets strips the quotes around each value.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map every field stays null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With an empty result, only resultStatus is set.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String part : result.split("&")) {
            // The split is at the first '=', so a value may itself contain '='. Parts without '='
            // are skipped, unknown keys are ignored, and a repeated key keeps its last value.
            int equals = part.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = part.substring(0, equals);
            String value = part.substring(equals + 1);
            // For example, with removeBrackets, auth_code="ab" becomes ab. A lone quote character
            // is left as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
