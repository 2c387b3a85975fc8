package com.raltarel.core.android;

import android.content.Context;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLJsonConfig;
import com.raltarel.core.BLLog;
import com.raltarel.core.BLMemoryConfig;
import com.raltarel.core.BLProperty;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BLConfigFactory {
	
	/**
	 * One map serves every config type, keyed by the bare path or name, so a getter returns
	 * whatever instance was first stored under that string, whatever its type.
	 */
	private static ConcurrentHashMap<String, BLConfig> configCache = new ConcurrentHashMap<String, BLConfig>();

	/**
	 * 获取json 配置文件
	 * @param configFile 配置文件路径
	 * @return BLConfig
	 */
	public static BLConfig getJsonConfig(String configFile){
		BLConfig config = configCache.get(configFile);
		if(config==null){
			config = new BLJsonConfig(configFile);
			BLConfig existing = configCache.putIfAbsent(configFile, config);
			if(existing!=null){
				config = existing;
			}
		}
		return config;
	}

	/**
	 * 获取json 配置文件
	 * @param configFile 配置文件
	 * @return BLConfig
	 */
	public static BLConfig getJsonConfig(File configFile){
		// Keyed by absolute path, so this shares an entry with the String overload only when that
		// string is the same absolute path.
		return getJsonConfig(configFile.getAbsolutePath());
	}
	
	/**
	 * 获取 Android的SharedPreferences 配置
	 * @param context Context
	 * @param key 配置文件名称
	 * @return BLConfig
	 */
	public static BLConfig getPreference(Context context, String key){
		BLConfig config = configCache.get(key);
		if(config==null){
			config = new BLPreference(context,key);
			configCache.put(key, config);
		}
		return config;
	}
	
	/**
	 * 获取properties 类型的配置文件
	 * @param configFile 配置文件路径
	 * @return BLConfig
	 */
	public static BLConfig getProperty(String configFile){
		BLConfig config = configCache.get(configFile);
		if(config==null){
			config = new BLProperty(configFile);
			configCache.put(configFile, config);
		}
		return config;
	}
	
	/**
	 * 获取properties 类型的配置文件
	 * @param configFile 配置文件
	 * @return BLConfig
	 */
	public static BLConfig getProperty(File configFile){
		return getProperty(configFile.getAbsolutePath());
	}
	
	/**
	 * 获取Asset 下的配置文件
	 * @param ctx Context
	 * @param name 配置文件名称，相对于Asset
	 * @return BLConfig
	 */
	public static BLConfig getAssetConfig(Context ctx, String name){
		BLConfig config = configCache.get(name);
		if(config==null){
			config = new BLAssetConfig(ctx, name);
			// The key is the asset name alone, not the context, so later calls with another
			// context get this same instance.
			configCache.put(name, config);
		}
		return config;
	}

	/**
	 * 获取内存配置信息
	 * @param name 内存配置名称
	 * @return 内存配置
	 */
	public static BLConfig getMemoryConfig(String name){
		BLConfig config = configCache.get(name);
		if(config == null){
			config = new BLMemoryConfig(name);
			configCache.put(name, config);
		}
		return config;
	}

	/**
	 * 删除配置信息
	 * @param key 配置名称
	 * @return 要删除的配置
	 */
	public static BLConfig removeConfig(String key){
		// Returns the removed config, or null when the key was absent.
		if(configCache.containsKey(key)){
			return configCache.remove(key);
		}else{
			return null;
		}
	}

	/**
	 * 删除所有配置信息
	 */
	public static void removeAllConfig(){
		// Later getters build fresh instances; callers still holding old ones keep using them.
		configCache.clear();
	}

	public static void dump(){
		Iterator<Map.Entry<String, BLConfig>> it = configCache.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, BLConfig> e = it.next();
			BLLog.i("%s:%s", e.getKey(), e.getValue());
		}
	}
}
