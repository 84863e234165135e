/*
 * Wraps an org.json JSONObject and hands typed reads to JsonHelper along with the caller's
 * default. An instance starts empty; load or createFromStr parses a string into it, after which
 * the getters and getKeys read from that object.
 */
package com.midalor.hxxy.config;

import com.midalor.hxxy.util.JsonHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json封装
 */
public class SimpleJson
{
    private JSONObject _jsonObj;

    /**
     * Package-private, so code outside this package builds instances through createFromStr.
     */
    SimpleJson(){
        _jsonObj = null;
    }

    /**
     * 加载 json字符串
     */
    public static SimpleJson createFromStr(String jsonStr)
    {
        SimpleJson json = new SimpleJson();
        json.load(jsonStr);
        return json;
    }

    public boolean load(String jsonStr)
    {
        try{
            _jsonObj = new JSONObject(jsonStr);
        }
        catch (JSONException e) {
        	e.printStackTrace();
        }
        // The JSONObject constructor throws before assigning, so a failed parse keeps any object
        // from an earlier successful load and still returns true in that case.
        return _jsonObj!=null;
    }

    public JSONObject getJsonObject(String key)
    {
        return JsonHelper.getJsonObject(_jsonObj, key);
    }

    public String getString(String key, String defValue){
        return JsonHelper.getString(_jsonObj, key, defValue);
    }

    public int getInt(String key, int defValue){
        return JsonHelper.getInt(_jsonObj, key, defValue);
    }

    public boolean getBool(String key, boolean defVal){
        return JsonHelper.getBool(_jsonObj, key, defVal);
    }

    public ArrayList<String> getKeys(){
        ArrayList<String> ret = new ArrayList<String>();
        do{
            // An instance that was never loaded yields an empty list rather than null.
            if(_jsonObj == null) break;
            Iterator<String> iter = _jsonObj.keys();
            for(;iter.hasNext();){
                String key = iter.next();
                ret.add(key);
            }
        }while(false);
        return ret;
    }
}
