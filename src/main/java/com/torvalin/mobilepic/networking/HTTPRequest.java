package com.torvalin.mobilepic.networking;

public class HTTPRequest {
    private static final String rootAPI = "https://testapi.";
    private static final String betaAPI = "http://betaapi.";
    private static final String productionAPI = "https://api.";

    public static final String AUTH_URL = "https://api.photoupload.example/rest/v1/AuthenticationAPI/AuthenticateInternal/json";
    public static final String CODES_URL = "https://api.photoupload.example/rest/v1/codelistapi/CodeListGet/json";
    public static final String VEHICLE_URL = "https://api.photoupload.example/rest/v1/DataAPI/VehicleList/json ";
    public static final String DOCUMENT_START_METADATA = "https://api.photoupload.example/rest/v1/DataAPI/VehicleDocumentAdd/json";
    public static final String DOCUMENT_ADD_URL = "https://api.photoupload.example/rest/v1/DataAPI/VehicleDocumentFileAdd/json";
}
