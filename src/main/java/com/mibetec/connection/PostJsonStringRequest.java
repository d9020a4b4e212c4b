/*
 * Volley request that POSTs a JSON object as its body and delivers the raw reply text without
 * parsing it. The text is decoded with the charset from the response headers, and cache headers
 * feed Volley's cache entry. Any exception during decoding is reported to the error listener as a
 * ParseError.
 */
package com.mibetec.connection;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class PostJsonStringRequest extends JsonRequest<String> {

    public PostJsonStringRequest(String url,
                                 JSONObject jsonRequest,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // jsonRequest must not be null, since its serialized text is the body.
        super(Request.Method.POST, url, jsonRequest.toString(), listener,errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> tempResponse;
        try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            tempResponse = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            tempResponse =  Response.error(new ParseError(e));
        } catch (Exception je) {
            tempResponse = Response.error(new ParseError(je));
        }
              return tempResponse;
    }
}
