/*
 * Maps the bridge's string action names to the handler classes that serve them. ActionType,
 * actionNames and actionClasses are parallel: a constant's ordinal is the index into both arrays.
 * The constructor registers every ActionType, so the handlers map starts with all pairs in ordinal
 * order. Callers read the map through getHandlers, or add entries with register.
 */
package com.alvaza.bridge.activity;

import com.alvaza.bridge.action.backpressed.BackPressedHandler;
import com.alvaza.bridge.action.browser.CallBrowserHandler;
import com.alvaza.bridge.action.camera.photo.TakePhotoHandler;
import com.alvaza.c.a.contacts.AddContact;
import com.alvaza.c.a.contacts.GetAllContacts;
import com.alvaza.c.a.contacts.DeleteContact;
import com.alvaza.c.a.contacts.GetContactsByIds;
import com.alvaza.c.a.contacts.UpdateContact;
import com.alvaza.c.a.crypto.DecryptData;
import com.alvaza.c.a.crypto.EncryptData;
import com.alvaza.c.a.device.DeviceInfoAction;
import com.alvaza.c.a.close.CloseBridge;
import com.alvaza.c.a.homeurl.HomeUrlBridge;
import com.alvaza.bridge.language.GetLanguageHandler;
import com.alvaza.bridge.language.SetLanguageHandler;
import com.alvaza.c.a.launch.LaunchAppBridge;
import com.alvaza.c.a.launch.LaunchByPackageBridge;
import com.alvaza.c.a.lifecycle.LifeCycleBridge;
import com.alvaza.c.a.location.GpsSettingsBridge;
import com.alvaza.c.a.location.LocationBridge;
import com.alvaza.bridge.myapps.MyAppsHandler;
import com.alvaza.bridge.orientation.OrientationHandler;
import com.alvaza.c.a.playstore.InstalledCheckBridge;
import com.alvaza.c.a.playstore.PlayStoreBridge;
import com.alvaza.bridge.storage.SharedPreferencesHandler;
import com.alvaza.bridge.usermodel.AddUserModelHandler;
import com.alvaza.bridge.usermodel.GetUserModelHandler;
import com.alvaza.bridge.usermodel.RemoveUserModelHandler;
import com.alvaza.bridge.usermodel.UserModelHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActionRegistry {

    private static String bridgeListTag = "Kemp BridgeList";

    /**
     * Entry i pairs with actionClasses[i] and with the ActionType whose ordinal is i. All three
     * lists hold 29 entries and must stay the same length and order. Pairing is by position only,
     * so "userModel" at index 14 goes to GetUserModelHandler and "addUserModel" at index 15 goes
     * to UserModelHandler.
     */
    public static String[] actionNames =
            new String[]{"callBrowser", "takePhoto", "backPressed", "deviceInfo", "changeOrientation",
                    "launchApp","launchCustomAppWithUrl", "getContactInfos", "getDetailContactInfos", "deleteContact", "addContact", "editContact", "finishApp",
                    "getMyApps", "userModel", "addUserModel", "editUserModel", "removeUserModel","homeURL", "sharedPreferences",
                    "getUserLanguage", "setUserLanguage", "gpsSettings","encrypt", "decrypt", "installedPackage", "isInstalledPackage", "lifeCycle", "getCurrentLocation"};

    /**
     * Indexed by ActionType ordinal, like actionNames; a class placed at the wrong position
     * silently serves the wrong action name.
     */
    public static Class[] actionClasses = new Class[]{CallBrowserHandler.class, TakePhotoHandler.class, BackPressedHandler.class,
            DeviceInfoAction.class, OrientationHandler.class,
            LaunchByPackageBridge.class, LaunchAppBridge.class,
            GetAllContacts.class, GetContactsByIds.class, DeleteContact.class, AddContact.class, UpdateContact.class, CloseBridge.class,
            MyAppsHandler.class, GetUserModelHandler.class, UserModelHandler.class, AddUserModelHandler.class, RemoveUserModelHandler.class,
            HomeUrlBridge.class, SharedPreferencesHandler.class, GetLanguageHandler.class, SetLanguageHandler.class, GpsSettingsBridge.class, EncryptData.class, DecryptData.class,
            PlayStoreBridge.class, InstalledCheckBridge.class,LifeCycleBridge.class, LocationBridge.class};

    /**
     * The kind of actions.
     */
    public enum ActionType {
        /**
         * Declaration order is load-bearing: register uses ordinal() as an array index, so
         * inserting or reordering a constant shifts every later name-to-class pairing.
         */
        CALL_BROWSER,
        CAMERA,
        BACK_PRESSED,
        DEVICE_INFO,
        CHANGE_ORIENTATION,
        LAUNCH_APP,
        CUSTOM_LAUNCH_APP,
        GET_CONTACT_INFOS,
        GET_DETAIL_CONTACT_INFOS,
        DELETE_CONTACT,
        ADD_CONTACT,
        EDIT_CONTACT,
        FINISH_APP,
        GET_MY_APPS,
        GET_USER_MODEL,
        ADD_USER_MODEL,
        EDIT_USER_MODEL,
        REMOVE_USER_MODEL,
        HOME_URL,
        SHARED_PREFERENCES,
        GET_USER_LANGUAGE,
        SET_USER_LANGUAGE,
        GPS_SETTINGS,
        ENCRYPT,
        DECRYPT,
        INSTALLED_PACKAGE,
        IS_INSTALLED_PACKAGE,
        LIFE_CYCLE,
        GET_CURRENT_LOCATION
    }

    /**
     * A LinkedHashMap keeps entries in registration order. Registering a name that is already
     * present replaces its class but keeps its original position.
     */
    private final LinkedHashMap<String, Class> handlers = new LinkedHashMap<>();

    /**
     * Default Registration of Actions & Handler classes.
     */
    public ActionRegistry() {

        // Lists every constant in ordinal order, so a new constructor registers all 29 actions.
        ActionType[] actionTypes = new ActionType[]{ActionType.CALL_BROWSER, ActionType.CAMERA, ActionType.BACK_PRESSED,
                ActionType.DEVICE_INFO, ActionType.CHANGE_ORIENTATION,
                ActionType.LAUNCH_APP, ActionType.CUSTOM_LAUNCH_APP,
                ActionType.GET_CONTACT_INFOS, ActionType.GET_DETAIL_CONTACT_INFOS, ActionType.DELETE_CONTACT, ActionType.ADD_CONTACT,
                ActionType.EDIT_CONTACT, ActionType.FINISH_APP,
                ActionType.GET_MY_APPS, ActionType.GET_USER_MODEL, ActionType.ADD_USER_MODEL, ActionType.EDIT_USER_MODEL,
                ActionType.REMOVE_USER_MODEL, ActionType.HOME_URL, ActionType.SHARED_PREFERENCES
                , ActionType.GET_USER_LANGUAGE, ActionType.SET_USER_LANGUAGE, ActionType.GPS_SETTINGS,
                ActionType.ENCRYPT, ActionType.DECRYPT, ActionType.INSTALLED_PACKAGE, ActionType.IS_INSTALLED_PACKAGE,
                ActionType.LIFE_CYCLE, ActionType.GET_CURRENT_LOCATION};

        this.register(actionTypes);
    }

    /**
     * Returns the live map rather than a copy, so a caller's puts or removes change this registry.
     */
    public HashMap<String, Class> getHandlers() {
        return handlers;
    }

    /**
     * Types may repeat or be any subset; each one overwrites its own name's entry, so calling this
     * again is harmless.
     */
    public void register(ActionType[] actionTypes) {
        for (ActionType actionType : actionTypes) {
            // Example: GET_USER_MODEL has ordinal 14, which selects the name "userModel" and
            // GetUserModelHandler.class.
            int index = actionType.ordinal();
            this.handlers.put(actionNames[index], actionClasses[index]);
        }
    }
}
