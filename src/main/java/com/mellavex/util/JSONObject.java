/*
 * Wraps a Jackson JsonNode so callers can read fields by key with defaults and step into nested
 * objects and arrays, with each nested node wrapped in a new JSONObject. Scalar reads and typed
 * binding go through the static JsonUtils helpers, which share one ObjectMapper, and the wrapper
 * only holds its node without changing it.
 */
package com.mellavex.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对JsonNode的简单包装<br>
 * 
 * 
 */
public class JSONObject {
	/**
	 * Must be non-null for every method here, since each one dereferences it, but getJsonObject
	 * wraps whatever get(key) returns, which is null for an absent key.
	 */
	private JsonNode json = null;

	public JSONObject(JsonNode node) {
		this.json = node;
	}
	
	public Iterator<String> fieldNames(){
		return this.json.fieldNames();
	}

	public String getString(String key, String defvalue) {
		return JsonUtils.getString(this.json, key, defvalue);
	}

	/**
	 * Returns null when the key is absent or holds JSON null, and returns containers as their JSON
	 * text.
	 */
	public String getString(String key) {
		return JsonUtils.getString(this.json, key, null);
	}

	public int getInt(String key, int defvalue) {
		return JsonUtils.getInt(this.json, key, defvalue);
	}

	public long getLong(String key, long defvalue) {
		return JsonUtils.getLong(this.json, key, defvalue);
	}

	public double getDouble(String key, double defvalue) {
		return JsonUtils.getDouble(this.json, key, defvalue);
	}

	public boolean getBoolean(String key, boolean defvalue) {
		return JsonUtils.getBoolean(json, key, defvalue);
	}

	public JSONObject getJsonObject(String key) {
		return new JSONObject(this.json.get(key));
	}
	
	public <T> T getObject(String key,Class<T> cls){
		return JsonUtils.parseObj(this.json.get(key),cls);
	}
	
	/**
	 * An array gives one wrapper per element, in order, while any other node gives a fixed-size
	 * one-item list holding this wrapper, so a lone object reads as a one-item array.
	 */
	public List<JSONObject> asArray(){
		if(json.isArray()){
			List<JSONObject> obj=new ArrayList<JSONObject>(json.size());
			for(int i=0;i<json.size();i++){
				obj.add(new JSONObject(json.get(i)));
			}
			return obj;
		}
		return Arrays.asList(new JSONObject[]{this});
	}

	/**
	 * Absent, null or non-array values give the immutable empty list, so callers must not add to
	 * it; e.g. {"k":{}} gives an empty list here, not the one-item list asArray would give.
	 */
	public List<JSONObject> getArray(String key) {
		JsonNode value=this.json.get(key);
		if (value != null && value.isArray()) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JsonNode j : value) {
				list.add(new JSONObject(j));
			}
			return list;
		}
		return Collections.emptyList();
	}
	
	public Map<String, JSONObject> getMap(String key) {
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        // hasNonNull rules out both missing keys and JSON null, so the result is a new mutable map
        // that stays empty unless the value is an object.
        if (this.json.hasNonNull(key)) {
            JsonNode value = this.json.get(key);
            if (value.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> fields = value.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> next = fields.next();
                    map.put(next.getKey(), new JSONObject(next.getValue()));
                }
            }
        }
		return map;
	}

	public <T> List<T> getArray(String key,Class<T> cls) {
		return JsonUtils.getArray(this.json, key, cls);
	}
	
	public <T> Map<String,T> getMap(String key,Class<T> cls){
		return JsonUtils.getMap(json, key, cls);
	}

	public JsonNode getNode(){
		return this.json;
	}
	
    @Override
    public String toString() {
        return JsonUtils.toJSONString(json);
    }
}
