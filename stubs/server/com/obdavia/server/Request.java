// The replacement of the app's backend (GUIDE §4): one request, its parameters read alike from the query,
// an urlencoded body or multipart text parts, plus the uploaded file parts and the login token header.
package com.obdavia.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public static class FilePart {
        String fileName;
        byte[] bytes;
    }

    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    final String path;
    final String token;
    final Map<String, String> params = new HashMap<>();
    final List<FilePart> files = new ArrayList<>();

    Request(String path, String token, String rawQuery, String contentType, byte[] body) {
        this.path = path;
        this.token = token;
        if (rawQuery != null) {
            readUrlencoded(rawQuery);
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            readUrlencoded(new String(body, StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            readMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
        }
    }

    String get(String key) {
        return params.get(key);
    }

    /** The parameter as a number, or null when it is missing or empty. */
    Integer getInt(String key) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    private void readUrlencoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each part: headers, a blank line, the content. A part whose Content-Disposition names a file
     * (the app writes it as name="file";fileName="...") is an upload, any other part a parameter.
     */
    private void readMultipart(String boundary, byte[] body) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, blankLine, partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + blankLine.length;
            byte[] content = new byte[next - 2 - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);

            Map<String, String> disposition = new HashMap<>();
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    Matcher matcher = HEADER_PARAM.matcher(header);
                    while (matcher.find()) {
                        disposition.put(matcher.group(1).toLowerCase(), matcher.group(2));
                    }
                }
            }
            if (disposition.containsKey("filename")) {
                FilePart file = new FilePart();
                file.fileName = disposition.get("filename");
                file.bytes = content;
                files.add(file);
            } else if (disposition.containsKey("name")) {
                params.put(disposition.get("name"), new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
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
