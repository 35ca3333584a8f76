// Stand-in for xUtils 2 (not served): a request's body, either one entity or form parameters.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    private HttpEntity bodyEntity;
    private String contentType;
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        if (contentType != null) {
            return contentType;
        }
        HttpEntity entity = getEntity();
        return entity != null && entity.getContentType() != null ? entity.getContentType().getValue() : null;
    }

    /**
     * Only string values can be added here; xUtils also accepts a File value and then sends the
     * body as multipart.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /** The body entity where one is set, else the form parameters URL-encoded, else null. */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        try {
            return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
