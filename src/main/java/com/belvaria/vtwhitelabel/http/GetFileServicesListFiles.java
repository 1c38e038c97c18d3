/*
 * A GET request to the fixed GET_FILE_SERVICES_LIST_FILES endpoint, with headers from
 * Common.getHeaders; the URL is logged each time an instance is built.
 */
package com.belvaria.vtwhitelabel.http;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.http.VtHttpGet;
import com.belvaria.vtwhitelabel.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetFileServicesListFiles extends VtHttpGet {

    /**
     * Protected rather than private, so subclasses can reuse it with another URL or other headers.
     */
    protected GetFileServicesListFiles(VtHttp.VtHttpListener aListener, String anUuid,
            String aUrl,  ArrayList<NameValuePair> aHeadersList) {
        super(aListener, anUuid, aUrl, aHeadersList);
    }

    /**
     * The arguments come listener first, then uuid, which is the reverse of most getInstance
     * methods in this package.
     */
    public static GetFileServicesListFiles getInstance(VtHttp.VtHttpListener aListener, String aUuid) {
        VTLog.d(GetFileServicesListFiles.class.getSimpleName(), "URL : " + Constants.GET_FILE_SERVICES_LIST_FILES);
        return new GetFileServicesListFiles(aListener, aUuid, Constants.GET_FILE_SERVICES_LIST_FILES, Common.getHeaders());
    }
}
