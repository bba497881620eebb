/*
 * Wraps Gson behind a lazily created singleton, so that JSON text can be parsed into a given class
 * and a map can be turned into JSON text. Callers get the instance from getJsonParse and then call
 * parseJson or mapToJson on it.
 */
package com.android.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * json解析类，用于将json字符串解析成java bean对象。
 */
public class JsonParse {

    private static JsonParse instance;
    
    private JsonParse(){
        
    }
    
    /**
     * 单例获取JsonParse对象。
     * 
     * @return
     */
    public static JsonParse getJsonParse(){
        if(instance == null){
            // The lock is taken only while instance is null. The inner check stops two threads
            // that both passed the outer check from each creating an instance.
            synchronized (JsonParse.class) {
                if(instance == null){
                    instance = new JsonParse();
                }
            }
        }
        return instance;
    }

    /**
     * 解析json字符串的方法。以泛型的方式返回。
     * 
     * @param <T>
     * @param jsonString
     * @param cls
     * @return
     * @throws Exception
     */
    public synchronized  <T> T parseJson(String jsonString, Class<T> cls) throws Exception {
        // A new Gson is made on every call, and the synchronized method makes parse calls on the
        // shared instance run one at a time.
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }
    
    /**
     * 将map转换成json字符串。
     * 
     * @param map
     * @return
     */
    public String mapToJson(Map<String, Object> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }
}
