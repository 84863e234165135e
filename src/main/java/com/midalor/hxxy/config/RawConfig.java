/*
 * Same lookups as Config, but the JSON comes from an Android resource found by name and type
 * instead of a file path. load resolves the resource id, loadImp reads the whole raw stream as
 * UTF-8 and parses it into a SimpleJson, and the getters delegate to it.
 */
package com.midalor.hxxy.config;

import android.content.Context;

import java.io.InputStream;

/**
 * 读取Raw目录文件的配置
 */
public class RawConfig {
	private static RawConfig _config;
	private SimpleJson _simpleJson;
	public RawConfig() {
        _simpleJson = null;
    }
	
    /** 
     * 从Raw中读取配置
     * @param context 
     * @param name 资源名
     * @param type 资源类型
     * @return
     */
    public RawConfig load(Context context,String name,String type){
    	// getIdentifier returns 0 when no resource matches, so an unknown name returns this
    	// without touching _simpleJson.
    	int id = context.getResources().getIdentifier(name, type, context.getPackageName());
    	if (id>0) {
    		return loadImp(context,id);
		}
		return this;
    }

    /** 读取Raw文件
     * @param context
     * @param rawId
     * @return
     */
    private RawConfig loadImp(Context context,int rawId)
    {
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            if(in == null) return this;

            int size = in.available();

            byte[] buff = new byte[size];
            in.read(buff);
            String script = new String(buff, "utf-8");
            in.close();
            _simpleJson = new SimpleJson();
            _simpleJson.load(script);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Like the other getters, this dereferences _simpleJson, so a load must have found and read
     * the resource first.
     */
    public String getString(String key, String defVal)
    {
        return _simpleJson.getString(key, defVal);
    }

    public int getInt(String key, int defVal)
    {
        return _simpleJson.getInt(key, defVal);
    }

    public boolean getBool(String key, boolean defVal)
    {
        return _simpleJson.getBool(key, defVal);
    }
}
