/*
 * Reads a JSON configuration file and answers typed lookups with caller-supplied defaults. load
 * pulls the whole stream from FileUtil into a UTF-8 string and parses it into a SimpleJson, which
 * every getter then queries.
 */
package com.midalor.hxxy.config;

import com.midalor.hxxy.util.FileUtil;

import java.io.InputStream;

/**
 * 读取JSON配置文件
 */
public class Config {
	private static Config _config;
	private SimpleJson _simpleJson;
	public Config(){
		_simpleJson = null;
	}

	public Config load(String file){
		try {
			InputStream in = FileUtil.loadFileForStream(file);
			// A missing file leaves _simpleJson null, and the getters dereference it, so they need
			// a load that got past this point.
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
