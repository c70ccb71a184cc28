package com.welsatia.drumset;

public class Globals {
    /**
     * These three must stay declared above the URL fields, which read them once at class load;
     * later changes to them do not reach the URLs.
     */
    static Integer appID = 1;
    static Integer storeID = 2;
    static String currentAppVersion = "4.0";
    static String version;
    static String URL;
    static String jsonString;
    static String appVersion;
    static String prefName = "drumsetpref";  // name of the shared preference file
    /**
     * Every URL ends with "c=", so callers must append a value such as ExitBox's cacheID to
     * complete the query.
     */
    static String updateCheckURL = "https://promo.example/app.php?option=version&app="+appID+"&store="+storeID+"&current="+currentAppVersion+"&c="; // these are the urls of the web tool for each promo.
    static boolean startCheck = true;
    static String startTitle = ""; // this is the title of the start check result
    static String startDescription = ""; // this is the description of the start check result
    static String startURL = ""; // this is the URL of the start check result
    static Integer startMaxViews = 0; // this is the max views of the start check result
    static String startToastId = ""; // this is the Id of the start check result
    static String startBoxURL = "https://promo.example/app.php?option=start&app="+appID+"&store="+storeID+"&current="+currentAppVersion+"&c="; // these are the urls of the web tool for each promo.
    static String appBoxURL = "https://promo.example/app.php?option=app_box&app="+appID+"&store="+storeID+"&current="+currentAppVersion+"&c="; // these are the urls of the web tool for each promo.
    static String interAppURL = "https://promo.example/app.php?option=inter&app="+appID+"&store="+storeID+"&current="+currentAppVersion+"&c="; // these are the urls of the web tool for each promo.
    static String exitBoxURL = "https://promo.example/app.php?option=exit&app="+appID+"&store="+storeID+"&current="+currentAppVersion+"&c="; // these are the urls of the web tool for each promo.

}
