// Part of the stand-in for the app's backend (see YyhlServer): reads one request in the app's wire
// form (SecureHttpUtil): a form field "p", or a multipart body with parts "p" and "file", where
// "p" is the encrypted JSON of the parameters.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.RecordedRequest;

final class ApiRequest {

    /** The decrypted parameters: a JSONObject, or a JSONArray for list bodies. */
    Object body;
    byte[] file;
    String fileName;

    JSONObject params() {
        return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
    }

    JSONArray list() {
        return body instanceof JSONArray ? (JSONArray) body : new JSONArray();
    }

    static ApiRequest read(RecordedRequest request) throws UnsupportedEncodingException {
        ApiRequest api = new ApiRequest();
        byte[] bytes = request.getBody().readByteArray();
        String type = String.valueOf(request.getHeader("Content-Type"));
        String p = null;
        if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            p = api.readParts(bytes, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("p")) {
                    p = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        if (p != null && p.length() > 0) {
            api.body = JSON.parse(Crypto.decrypt(p));
        }
        return api;
    }

    /** Splits a multipart body; keeps the "file" part's bytes and returns the "p" part's text. */
    private String readParts(byte[] bytes, byte[] delimiter) {
        String p = null;
        int start = indexOf(bytes, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(bytes, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(bytes, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(bytes, headEnd + 4, content, 0, content.length);
            if (head.contains("name=\"file\"")) {
                file = content;
                int f = head.indexOf("filename=\"");
                fileName = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
            } else if (head.contains("name=\"p\"")) {
                p = new String(content, StandardCharsets.UTF_8);
            }
            start = next;
        }
        return p;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
