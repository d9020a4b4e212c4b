/*
 * Volley request that POSTs a JSON object as its body and delivers the reply as a JSONArray. The
 * response bytes are decoded with the charset named in the headers and then parsed. The response's
 * cache headers become Volley's cache entry. An unsupported charset or malformed JSON is delivered
 * as a ParseError to the error listener instead of a result.
 */
package com.mibetec.connection;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonArrayRequest extends JsonRequest<JSONArray> {

    public PostJsonArrayRequest(String url,JSONObject jsonRequest ,Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
       // jsonRequest must not be null, because its toString() becomes the request body.
       super(Request.Method.POST,url,jsonRequest.toString(),listener,errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> tempResponse;
        try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            tempResponse = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            tempResponse =  Response.error(new ParseError(e));
        } catch (JSONException je) {
            tempResponse = Response.error(new ParseError(je));
        }
        return tempResponse;
    }

}
