/*
 * Sends a GET or POST request with optional form parameters through Apache HttpClient and returns
 * the response body as a String. GET_REQUEST and POST_REQUEST choose the branch, and the
 * parameters go either into the query string or into a form-encoded body. The body is also kept in
 * the static last_response field. On a protocol or I/O error the exception is printed and null is
 * returned.
 */
package net.garranix.hdtub;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class HttpRequester{
    /**
     * Codes for sendRequest's method argument: GET_REQUEST appends the parameters to the URL and
     * POST_REQUEST sends them as the body.
     */
    final static int GET_REQUEST = 1;
    final static int POST_REQUEST = 2;
    /**
     * Static and shared by every instance. Each call clears it first, so a failed request returns null.
     */
    static String last_response = null;
    public HttpRequester(){

    }



	/**
	 * Passes null parameters, so the URL is used as given and a POST has no body.
	 */
	public String sendRequest(String url, int method) {
        return this.sendRequest(url, method, null);
    }

    public String sendRequest(String url, int method, List<NameValuePair> valuePairs){
        last_response = null;
        try{
            // A new client is built on each call, so nothing from one client is reused by the next
            // call.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            HttpEntity httpEntity = null;

            switch(method){
                case GET_REQUEST:
                    if(valuePairs!=null){
                        // Pairs q="a b" and n="1" format as "q=a+b&n=1", and the URL becomes
                        // url?q=a+b&n=1.
                        String requestParams = URLEncodedUtils.format(valuePairs, "utf-8");
                        url += "?" + requestParams;
                    }

                    HttpGet getRequest =  new HttpGet(url);
                    httpResponse = httpClient.execute(getRequest);
                    break;

                case POST_REQUEST:
                    HttpPost postRequest = new HttpPost(url);
                    if(valuePairs!=null){
                        try {
                            // No charset is named here, unlike the GET branch, which names UTF-8.
                            postRequest.setEntity(new UrlEncodedFormEntity(valuePairs));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    httpResponse = httpClient.execute(postRequest);
                    // Only POST responses are logged.
                    Log.i("HTTP POST:", httpResponse.toString());
                    break;
            }
            httpEntity = httpResponse.getEntity();
            // The whole body is read into memory. If execute or the read throws, last_response
            // keeps the null set at the start.
            last_response = EntityUtils.toString(httpEntity);
        }catch(ClientProtocolException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }

        return last_response;
    }
}
