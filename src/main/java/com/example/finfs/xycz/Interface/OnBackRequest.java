package com.example.finfs.xycz.Interface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of RequestManager: getHashMap fills the body when it is sent, the answer comes back on the main thread.
 */
public interface OnBackRequest {
    void onsuccess(String result);

    void onExceptionfalse(Exception e);

    JSONObject getHashMap(JSONObject jsonObject) throws JSONException;
}
