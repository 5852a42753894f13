package com.alvaza.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alvaza.AppTest;
import com.alvaza.afcea.MainActivity;
import com.alvaza.stub.ContactsStubProvider;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceActionsTest extends AppTest {

    private MainActivity main;
    private int asked;

    @Before
    public void openHome() {
        server.useLogin = false;
        main = startMain();
    }

    /** Calls an action whose permission is missing and answers the request as the user does. */
    private String callAskingPermission(String name, String fields, String permission, boolean grant) throws Exception {
        String callback = "asked" + (++asked);
        callBridge(main, name, "{\"callback\":\"" + callback + "\"" + fields + "}");
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            shadowOf(app).grantPermissions(permission);
        }
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[] {permission},
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return answer(main, callback);
    }

    @Test
    public void deviceInfoAsksForPhoneStateAndAnswersWhenGranted() throws Exception {
        assertEquals("permission denied", callAskingPermission("deviceInfo", "", Manifest.permission.READ_PHONE_STATE, false));

        // no line number: the Android ID stands in
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject info = new JSONObject(callAskingPermission("deviceInfo", "", Manifest.permission.READ_PHONE_STATE, true)).getJSONObject("result");
        assertEquals("Android", info.getString("OS"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("OSVer"));
        assertEquals("a1b2c3", info.getString("MDN"));
    }

    @Test
    public void contactsAreAddedListedReadEditedAndDeleted() throws Exception {
        Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
        String photo = jpeg(2);
        String contact = ",\"firstName\":\"Hong\",\"lastName\":\"Gildong\",\"mobileNumber\":\"010-1111\",\"workNumber\":\"02-2222\","
                + "\"homeNumber\":\"031-3333\",\"homeEmail\":\"home@example.org\",\"workEmail\":\"work@example.org\",\"image\":\"" + photo + "\"";
        assertEquals("permission denied", callAskingPermission("getContactInfos", "", Manifest.permission.READ_CONTACTS, false));
        assertEquals("{\"resultCode\":\"0\"}", callAskingPermission("addContact", contact, Manifest.permission.WRITE_CONTACTS, true));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        JSONArray list = new JSONObject(call(main, "getContactInfos", "")).getJSONArray("result");
        assertEquals(1, list.length());
        String id = list.getJSONObject(0).getString("id");
        assertEquals("Hong Gildong", list.getJSONObject(0).getString("fullname"));

        JSONObject detail = new JSONObject(call(main, "getDetailContactInfos", "\"contactIds\":[\"" + id + "\"]")).getJSONArray("result").getJSONObject(0);
        assertEquals("Hong", detail.getString("firstName"));
        assertEquals("Gildong", detail.getString("lastName"));
        assertEquals(2, widthOf(detail.getString("image")));
        // one name row, with the first name as the given name other apps show
        try (Cursor names = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {StructuredName.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(1, names.getCount());
            names.moveToFirst();
            assertEquals("Hong", names.getString(names.getColumnIndexOrThrow(StructuredName.GIVEN_NAME)));
        }
        assertEquals("010-1111", detail.getString("mobileNumber"));
        assertEquals("02-2222", detail.getString("workNumber"));
        assertEquals("031-3333", detail.getString("homeNumber"));
        assertEquals("home@example.org", detail.getString("homeEmail"));
        assertEquals("work@example.org", detail.getString("workEmail"));

        assertEquals("{\"resultCode\":\"0\"}", call(main, "editContact", "\"contactId\":\"" + id + "\"" + contact.replace("010-1111", "010-9999").replace(photo, jpeg(3))));
        detail = new JSONObject(call(main, "getDetailContactInfos", "\"contactIds\":[\"" + id + "\"]")).getJSONArray("result").getJSONObject(0);
        assertEquals("010-9999", detail.getString("mobileNumber"));
        assertEquals(3, widthOf(detail.getString("image")));

        assertEquals("{\"resultCode\":\"0\"}", call(main, "deleteContact", "\"contactId\":\"" + id + "\""));
        assertEquals("{\"resultCode\":0,\"result\":[]}", call(main, "getContactInfos", ""));
    }

    @Test
    public void locationAndGpsSettingsAfterThePermission() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        assertEquals("permission denied", callAskingPermission("getCurrentLocation", "", Manifest.permission.ACCESS_FINE_LOCATION, false));
        assertEquals("{\"resultCode\":0,\"latitude\":37.5,\"longitude\":127}",
                callAskingPermission("getCurrentLocation", "", Manifest.permission.ACCESS_FINE_LOCATION, true));
        // no location known yet: not ready; and one request listens at a time
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        assertEquals(1, new JSONObject(call(main, "getCurrentLocation", "")).getInt("resultCode"));
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        assertEquals("{\"resultCode\":1}", call(main, "gpsSettings", ""));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("{\"resultCode\":0}", call(main, "gpsSettings", ""));
    }

    @Test
    public void appsThatAreNotInstalledAnswerMinusTwo() throws Exception {
        String missing = "{\"resultCode\":-2,\"message\":\"The application is not installed.\"}";
        assertEquals(missing, call(main, "launchApp", "\"packageName\":\"com.example.none\""));
        String maps = "\"packageName\":\"com.google.android.apps.maps\",\"launchURL\":\"geo:37.5,127.0\",\"playStoreUrl\":\"\","
                + "\"appStoreUrl\":\"\",\"notInstalledAppMsg\":\"\"";
        assertEquals(missing, call(main, "launchCustomAppWithUrl", maps));
        assertEquals("{\"resultCode\":-1}", call(main, "isInstalledPackage", "\"packageName\":\"com.google.android.apps.maps\""));

        install("com.google.android.apps.maps");
        assertEquals("{\"resultCode\":0}", call(main, "isInstalledPackage", "\"packageName\":\"com.google.android.apps.maps\""));
        assertEquals("{\"resultCode\":0,\"message\":\"Google Map App Installed\"}", call(main, "launchCustomAppWithUrl", maps));
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", launched.getPackage());
        assertEquals("geo:37.5,127.0", launched.getDataString());
    }

    @Test
    public void installedPackageOpensTheStoreAndAnswersOnResume() throws Exception {
        callBridge(main, "installedPackage", "{\"callback\":\"store\",\"packageName\":\"com.example.mail\",\"playStoreUrl\":\"market://details?id=com.example.mail\"}");
        assertEquals("market://details?id=com.example.mail", shadowOf(main).getNextStartedActivity().getDataString());

        controller.pause();
        install("com.example.mail");
        controller.resume();

        assertEquals("{\"resultCode\":0}", answer(main, "store"));
    }

    private static String jpeg(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static int widthOf(String base64) {
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
