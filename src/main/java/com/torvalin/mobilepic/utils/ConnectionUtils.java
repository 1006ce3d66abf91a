/*
 * Reports which network types the device has and whether Wi-Fi or mobile data is connected, and
 * builds a small XML metadata string for login. The constructor takes one snapshot of all network
 * info. Every later query reads that same array, so results show the state at construction time,
 * and a new instance is needed to see later changes. The XML builder works on its own and uses
 * none of that state.
 */
package com.torvalin.mobilepic.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * check internet connection and generate xml metadata
 */
public class ConnectionUtils  {
    private ConnectivityManager cm;
    /**
     * Filled once in the constructor and never refreshed; getNetworks, isOnline, isMobile and
     * isWifi all iterate it.
     */
    private NetworkInfo netInfo[];
    private Context context;

    public ConnectionUtils(Context context) {
        this.context = context;
        this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.netInfo = cm.getAllNetworkInfo();
    }

    public ArrayList<String> getNetworks() {
        ArrayList<String> networks = new ArrayList<String>();
        // One entry per network, in the snapshot's order, so the same type name can appear twice.
        for (NetworkInfo net : this.netInfo) {
            networks.add(net.getTypeName());
        }
        return networks;
    }

    /**
     * Type names are compared ignoring case, so only WIFI and MOBILE entries count; any other
     * connected type leaves the result false.
     */
    public boolean isOnline() {
        boolean has_connected_wifi = false;
        boolean has_connected_mobile = false;
        for (NetworkInfo net : this.netInfo) {
            if (net.getTypeName().equalsIgnoreCase("WIFI")) {
                if (net.isConnected()) {
                    has_connected_wifi = true;
                }
            }
            if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (net.isConnected()) {
                    has_connected_mobile = true;
                }
            }
        }
        return has_connected_wifi || has_connected_mobile;
    }

    public boolean isMobile() {
        boolean connected = false;
        // Stops at the first connected MOBILE entry, because one match is enough.
        for (NetworkInfo net : this.netInfo) {
            if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (net.isConnected()) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    public boolean isWifi() {
        boolean connected = false;
        for (NetworkInfo net : this.netInfo) {
            if (net.getTypeName().equalsIgnoreCase("WIFI")) {
                if (net.isConnected()) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    public void showAlertNoConnection(Activity context, String title, String message, boolean showSettings) {
    }

    /**
     * Builds an XML declaration with no encoding attribute and standalone set to yes, then
     * metadata wrapping OS and buildVersion elements.
     */
    public String generateAuthLoginMetadata() {
        // Returned as it is if any serializer step throws, so callers always get a metadata
        // element.
        String xmlString = "<metadata></metadata>";
        XmlSerializer serializer = Xml.newSerializer();
        try {
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(null, true);
            serializer.startTag(null, "metadata");

            serializer.startTag(null, "OS");
            serializer.text("android");
            serializer.endTag(null, "OS");

            serializer.startTag(null, "buildVersion");
            serializer.text("1.0");
            serializer.endTag(null, "buildVersion");

            serializer.endTag(null, "metadata");
            serializer.endDocument();
            serializer.flush();
            xmlString = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }
}
