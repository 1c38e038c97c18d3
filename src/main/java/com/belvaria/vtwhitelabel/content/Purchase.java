package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A JAVA blueprint of the returned VT RestService JSON
public class Purchase {

    private static final String PARAM_TO = "paramTo";

    private static final String QUERY = "query";

    public final static String TAG = Purchase.class.getSimpleName();

    private final String RESULT_SET = "resultSet";

    // Inner objects of result set object
    private final String RESULTS = "results", STATUS = "status", COMPLETE = "COMPLETE", PENDING = "PENDING";
    private final String CUSTOMER = "customer";

    private final String STORE_ID = "storeId";
    private final String TRANSACTION_ID = "transactionId";
    private final String ERROR_STRING = "errorString";

    private String iStatus;
    private int transactionId;
    private String errorString;

    /**
     * iStatus starts empty, so both status checks return false if parsing fails before the status
     * is read.
     */
    public Purchase(String responseData) {
        iStatus = "";

        // Dumps the whole response to the log
        VTLog.d(Purchase.TAG, responseData);

        try {
            // Entire response is returned in a JSON Object
            JSONObject jsonObject = new JSONObject(responseData);

            // RESULT SET Object 1 is returned in a JSONObject
            JSONObject objectInner = JsonUtils.getObject(jsonObject, RESULT_SET);

            // The first element of the "results" array holds the purchase status
            JSONArray jsonArrayResults = objectInner.getJSONArray(RESULTS);
            // Only the first result is read. An empty array throws JSONException, and the
            // transaction id and error string stay at their defaults.
            Object element = jsonArrayResults.get(0);
            JSONObject objectResults = (JSONObject)element;
            iStatus = objectResults.getString(STATUS);
            transactionId = JsonUtils.getInt(objectResults, TRANSACTION_ID, 0);
            errorString = JsonUtils.getString(objectResults, ERROR_STRING, "");


            // Dump some data
            boolean isCOM = isPurchaseCompleted();
            VTLog.d(Purchase.TAG, "VTLOG isCOM " + isCOM);
            boolean isPend = isPurchasePending();
            VTLog.d(Purchase.TAG, "VTLOG is Pending " + isPend);
            VTLog.d(Purchase.TAG, "VTLOG status " + iStatus + " Transaction ID " + transactionId);
            VTLog.d(Purchase.TAG, "Error String " + errorString);

            // Parse this Customer object
            Customer customer = Customer.getInstance();
            customer.setCustomer(JsonUtils.getObject(jsonObject, CUSTOMER), false);

        } catch (JSONException ex) {
            VTLog.d(Purchase.TAG, "VTLOG json exception " + ex.getMessage());
        }

    }// Constructor

    /**
     * This is an exact, case-sensitive match on "COMPLETE".
     */
    public boolean isPurchaseCompleted() {
        boolean isCompleted = false;

        if (iStatus.equals(COMPLETE)) {
            isCompleted = true;
        }
        return isCompleted;
    }// isPurchaseCompleted

    public boolean isPurchasePending() {
        boolean isPending = false;

        if (iStatus.equals(PENDING)) {
            isPending = true;
        }
        return isPending;
    }// isPurchasePending

    public int getTransactionId() {
        return transactionId;
    }

    public String getErrorString() {
        return errorString;
    }
}// Purchase
