/*
 * Process-wide store for the login token and for per-user objects and JSON arrays, kept in a
 * FileCache under the app's files directory. Each object and array key is prefixed with the stored
 * token, so entries saved under one token are not found under another. getInstance() must run
 * after AppContext.onCreate, because the constructor reads AppContext's files directory.
 */
package com.obdavia.core;

import com.obdavia.uicore.cache.FileCache;

import java.io.Serializable;

import org.json.JSONArray;

public class UserCache {

    private static final String FLAG_TOKE = "FLAG_TOKE";

    private static UserCache instance;
    private FileCache storage;


    private UserCache() {
        storage = FileCache.get(AppContext.getInstance().getFilesDir());
    }

    public static UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public <T extends Serializable> T getObject(Class<? extends T> clazz) {
        // The key is the token plus the class's simple name, so two classes sharing a simple name
        // share one entry.
        T object = (T) storage.getAsObject(getToken() + clazz.getSimpleName());
        return object;
    }

    public <T extends Serializable> void saveObject(T object) {
        if (object != null) {
            storage.putObject(getToken() + object.getClass().getSimpleName(), object);
        }
    }

    public void saveToken(String token) {
        // Null or empty tokens are ignored, so the previous token stays.
        if (token != null && !token.equals("")) {
            storage.putString(FLAG_TOKE, token);
        }
    }

    public String getToken() {
        return storage.getAsString(FLAG_TOKE);
    }

    public void clear() {
        storage.clear();
    }

    public void saveJsonArray (String key ,JSONArray jsonArray){
        storage.putJsonArray(getToken()+key,jsonArray);
    }

    public JSONArray getJsonArray (String key){
        return storage.getAsJsonArray(getToken()+key);
    }
}
