package com.fenvetix.hicard.pay;

/**
 * 支付宝支付结果: reads the Alipay SDK's answer string,
 * resultStatus={9000};memo={...};result={...}. "9000" is paid, "8000" waiting for confirmation,
 * "6001" cancelled by the user; anything else failed.
 */
public class Result {

    private String resultStatus;
    private String memo;
    private String result;

    /**
     * A null answer leaves all three fields null, so getResultStatus returns null rather than a
     * status code.
     */
    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    /** The text between the braces of key={...}. */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // A part that does not have the exact key={...} shape gives null for that key instead of
        // throwing.
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
