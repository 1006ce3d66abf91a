/*
 * Holds the endpoint URLs the networking tasks post to, each made by adding a path to one base
 * string.
 */
package com.torvalin.mobilepic.networking;

public class HTTPRequest {
    private static final String rootAPI = "https://testapi.";
    private static final String betaAPI = "http://betaapi.";
    private static final String productionAPI = "https://api.";
    // The base of every URL below; the setting mobilepic.api.base points the app at another server.
    private static final String apiBase = System.getProperty("mobilepic.api.base", "https://api.photoupload.example/rest/v1/");

    public static final String AUTH_URL = apiBase + "AuthenticationAPI/AuthenticateInternal/json";
    public static final String CODES_URL = apiBase + "codelistapi/CodeListGet/json";
    public static final String VEHICLE_URL = apiBase + "DataAPI/VehicleList/json ";
    public static final String DOCUMENT_START_METADATA = apiBase + "DataAPI/VehicleDocumentAdd/json";
    public static final String DOCUMENT_ADD_URL = apiBase + "DataAPI/VehicleDocumentFileAdd/json";
}
