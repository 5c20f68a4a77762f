/*
 * Parses JSON text or Jackson trees into lists, maps, typed objects and scalars, builds object and
 * array nodes, and writes trees back to text. Every Jackson call goes through one lazily built
 * ObjectMapper, which ignores unknown properties and uses the date pattern yyyy-MM-dd HH:mm:ss.
 * Errors are passed to processExpception, which always throws, so the null, false or empty returns
 * after each catch are never reached. The last three methods work on org.json objects and do not
 * use the mapper.
 */
package com.mellavex.util;

import com.mellavex.exception.RuntimeException4I18N;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class JsonUtils {

    /**
     * Shared by every method once it is created, and only the synchronized accessors assign it.
     */
    private static ObjectMapper mapper = null;
    
    /**
     * The format is applied only when the mapper is first built, and later calls return the cached
     * mapper unchanged; the only caller passes yyyy-MM-dd HH:mm:ss.
     */
    private synchronized static ObjectMapper getObjectMapper(String dateformat) {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.setDateFormat(new SimpleDateFormat(dateformat));
        }
        return mapper;
    }

    private synchronized static ObjectMapper getObjectMapper() {
        return getObjectMapper("yyyy-MM-dd HH:mm:ss");
    }

    public static <T> List<T> readArray(String jsonStr, Class<?> elementcls) {
        if (StrFunc.isNull(jsonStr)) {
            return Collections.emptyList();
        }
        ObjectMapper mapper = getObjectMapper();
        // Builds the type List<elementcls> at runtime so Jackson binds each element to that class,
        // e.g. Foo.class gives List<Foo>.
        JavaType javaType = mapper.getTypeFactory().constructParametricType(List.class, elementcls);
        try {
            return mapper.readValue(jsonStr, javaType);
        } catch (Exception e) {
            processExpception(e);
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readArray(JsonNode json, Class<?> elementcls) {
        ObjectMapper mapper = getObjectMapper();
        JavaType javaType = mapper.getTypeFactory().constructParametricType(List.class, elementcls);
        try {

            // traverse() streams the tree as parser tokens, so the node binds exactly as its text
            // would.
            return mapper.readValue(json.traverse(), javaType);
        } catch (Exception e) {
            processExpception(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readArray(JSONObject obj, Class<?> elementcls) {
        return readArray(obj.getNode(), elementcls);
    }

    public static Map<String, String> readMap(String json) {
        Map<String, String> obj = new HashMap<String, String>();
        ObjectMapper mapper = getObjectMapper();
        try {
            JsonNode root = mapper.readTree(json);
            Iterator<Map.Entry<String, JsonNode>> fields = root.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> next = fields.next();
                String key = next.getKey();
                JsonNode value = next.getValue();
                // Scalars keep their bare text and containers their JSON text, e.g.
                // {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}"; a root that is not an object
                // has no fields and gives an empty map.
                if (value.isValueNode()) {
                    obj.put(key, value.asText());
                } else {
                    obj.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            processExpception(e);
        }
        return obj;
    }

    public static <T> Map<String, T> readMap(String json, Class<T> cls) {
        Map<String, T> obj = new HashMap<String, T>();
        ObjectMapper mapper = getObjectMapper();
        try {
            JsonNode root = mapper.readTree(json);
            Iterator<Map.Entry<String, JsonNode>> fields = root.fields();
            // One reader bound to cls serves every value, and a value that fails to bind throws
            // through processExpception, so no map is returned.
            ObjectReader reader = mapper.reader(cls);
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> next = fields.next();
                String key = next.getKey();
                JsonNode value = next.getValue();
                obj.put(key, reader.<T> readValue(value));
            }
        } catch (Exception e) {
            processExpception(e);
        }
        return obj;
    }

    public static <T> T readObj(String jsonStr, Class<T> objcalss) {
        ObjectMapper mapper = getObjectMapper();
        try {
            return mapper.readValue(jsonStr, objcalss);
        } catch (Exception e) {
            processExpception(e);
        }
        return null;
    }

    public static JSONObject readObj(String jsonStr) {
        ObjectMapper mapper = getObjectMapper();
        try {
            JsonNode node = mapper.readTree(jsonStr);
            return new JSONObject(node);
        } catch (Exception e) {
            processExpception(e);
        }
        return null;
    }

    public static String getString(JsonNode node, String key, String defvalue) {
        JsonNode node2 = node.get(key);
        // Absent keys and JSON null both fall back to defvalue; a scalar gives its text, so 5
        // gives "5", and an object or array gives its JSON text.
        if (node2 != null) {
            if (node2.isNull()) {
                return defvalue;
            } else if (node2.isValueNode()) {
                return node2.asText();
            } else {
                return node2.toString();
            }
        } else {
            return defvalue;
        }
    }

    public static Object getObject(JsonNode node, String key, Object defvalue) {
        JsonNode node2 = node.get(key);
        if (node2 == null || node2.isNull()) {
            return defvalue;
        }
        // The checks run boolean, double, int, long in turn, so 1.5 gives a Double, 7 an Integer
        // and 3000000000 a Long; floats, big numbers and strings fall through to text.
        if (node2.isValueNode()) {
            if (node2.isBoolean())
                return node2.asBoolean();
            if (node2.isDouble())
                return node2.asDouble();
            if (node2.isInt())
                return node2.asInt();
            if (node2.isLong())
                return node2.asLong();
            return node2.asText();
        } else {
            return node2.toString();
        }
    }

    public static boolean getBoolean(JsonNode node, String key, boolean defvalue) {
        JsonNode node2 = node.get(key);
        if (node2 != null) {
            // Jackson's asBoolean converts the value with defvalue as fallback, so the text "true"
            // gives true and an object gives defvalue.
            return node2.asBoolean(defvalue);
        } else {
            return defvalue;
        }
    }

    public static int getInt(JsonNode node, String key, int defvalue) {
        JsonNode node2 = node.get(key);
        if (node2 != null) {
            // Numeric text converts and decimals are truncated, so "12" gives 12 and 12.7 gives
            // 12, while "abc" or an object gives defvalue.
            return node2.asInt(defvalue);
        } else {
            return defvalue;
        }
    }

    public static long getLong(JsonNode node, String key, long defvalue) {
        JsonNode node2 = node.get(key);
        if (node2 != null) {
            return node2.asLong(defvalue);
        } else {
            return defvalue;
        }
    }

    public static double getDouble(JsonNode node, String key, double defvalue) {
        JsonNode node2 = node.get(key);
        if (node2 != null) {
            return node2.asDouble(defvalue);
        } else {
            return defvalue;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<JsonNode> getArray(JsonNode node, String key) {
        JsonNode node2 = node.get(key);
        if (node2 != null) {
            // A key holding JSON null still goes to readArray; only a missing key gives the empty
            // list.
            return readArray(node2, JsonNode.class);
        }
        return Collections.emptyList();
    }

    public static <T> List<T> getArray(JsonNode node, String key, Class<T> cls) {
        // hasNonNull rejects both missing keys and JSON null, and both give the immutable empty
        // list.
        if (node.hasNonNull(key)) {
            return readArray(node.get(key), cls);
        }
        return Collections.emptyList();
    }

    public static <T> Map<String, T> getMap(JsonNode node, String key, Class<T> cls) {
        Map<String, T> map = new HashMap<String, T>();
        if (node.hasNonNull(key)) {
            JsonNode value = node.get(key);
            // Only an object node has fields, so any other value leaves the map empty.
            Iterator<Map.Entry<String, JsonNode>> fields = value.fields();
            ObjectReader reader = getObjectMapper().reader(cls);
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> next = fields.next();
                try {
                    // processExpception throws, so one failing value ends the loop and discards
                    // the entries already read.
                    map.put(next.getKey(), reader.<T>readValue(next.getValue()));
                } catch (Exception e) {
                    processExpception(e);
                }
            }
        }
        return map;
    }

    public static <T> T parseObj(JsonNode node, Class<T> objcls) {
        try {
            ObjectReader reader = getObjectMapper().reader(objcls);
            return reader.<T> readValue(node);
        } catch (Exception e) {
            processExpception(e);
        }
        return null;
    }

    public static <T> T parseObj(JSONObject node, Class<T> objcls) {
        return parseObj(node.getNode(), objcls);
    }

    public static ObjectNode createObj() {
        ObjectMapper mapper = getObjectMapper();
        return mapper.createObjectNode();
    }

    public static ArrayNode createArray() {
        ObjectMapper mapper = getObjectMapper();
        return mapper.createArrayNode();
    }

    /**
     * The pojo is not converted here; the mapper serialises it only when the tree is written out.
     */
    public static ValueNode createPOJO(Object pojo) {
        ObjectMapper mapper = getObjectMapper();
        return mapper.getNodeFactory().pojoNode(pojo);
    }

    public static void putAll(ObjectNode node, Map map) {
        // Keys must be Strings, since each entry is read as Map.Entry<String, Object>; each value
        // is wrapped as a POJO node, so any object type is accepted, and existing keys are
        // replaced.
        Set<Map.Entry<String, Object>> set = map.entrySet();
        Iterator<Map.Entry<String, Object>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> next = it.next();
            node.put(next.getKey(), node.pojoNode(next.getValue()));
        }
    }

    public static void putAll(ArrayNode node, Collection<?> list) {
        for (Object obj : list) {
            node.add(node.pojoNode(obj));
        }
    }

    public static void putMap(ObjectNode node, String key, Map map) {
        // Builds the nested object first and then attaches it under key, replacing any value
        // already there.
        ObjectNode obj = createObj();
        putAll(obj, map);
        node.put(key, obj);
    }

    public static <T> void putArray(ObjectNode node, String key, Collection<?> list) {
        // putArray puts a fresh empty array under key, replacing any existing value, and each
        // element is added as a POJO node.
        ArrayNode array = node.putArray(key);
        for (Object obj : list) {
            array.add(node.pojoNode(obj));
        }
    }

    public static String toJSONString(Object obj) {
        // Wrapping the object in a POJO node sends it through the shared mapper, so its dates are
        // written as yyyy-MM-dd HH:mm:ss.
        return toJSONString(createPOJO(obj));
    }

    public static String toJSONString(Object obj, String dateformat) {
        return toJSONString(createPOJO(obj), dateformat);
    }

    public static String toJSONString(JsonNode obj, String dateformat) {
        ObjectMapper mapper = getObjectMapper();
        try {
            // A per-call writer carries its own date format and leaves the shared mapper's format
            // untouched; e.g. the pattern yyyyMMdd writes eight digits with no separators.
            return mapper.writer(new SimpleDateFormat(dateformat)).writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            processExpception(e);
        }
        return null;
    }

    public static String toJSONString(JsonNode obj) {
        ObjectMapper mapper = getObjectMapper();
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            processExpception(e);
        }
        return null;
    }

    public static void processExpception(Exception e) {
        // JsonParseException is tested before JsonMappingException, and anything else, other
        // processing errors included, maps to the generic key; every path throws.
        if (e instanceof JsonParseException) throw new RuntimeException4I18N("com.mellavex.datafactory.util.jsonutils.jsonparseexception","JSON格式字符串解析异常",e);
        if (e instanceof JsonMappingException) throw new RuntimeException4I18N("com.mellavex.datafactory.util.jsonutils.jsonmappingexception","JSON对象绑定异常",e);
        throw new RuntimeException4I18N("com.mellavex.datafactory.util.jsonutils.otherexception","JSON对象处理异常",e);
    }

    /**
     * 比较两个json格式的字符串内容是否一致
     * 
     * @param json
     * @param json2
     * @return
     */
    public static boolean compareJson(String json, String json2) {
        try {
            JsonNode obj = getObjectMapper().readTree(json);
            JsonNode obj2 = getObjectMapper().readTree(json2);
            // Tree equality ignores object field order, so {"a":1,"b":2} equals {"b":2,"a":1}, but
            // node types must match, so 1 and 1.0 differ.
            return obj.equals(obj2);
        } catch (Exception ex) {
            processExpception(ex);
        }
        return false;
    }

    public static String getString(org.json.JSONObject json, String key) {
        // org.json's optString gives an empty string for a missing key, not null.
        return json.optString(key);
    }

    public static String getString(JSONArray jsonArr, int index) {
        return jsonArr.optString(index);
    }

    /**
     * 将json对象转换为string对象的map，value为null的内容直接过滤掉，value为其他类型的内容统一转为string
     * 
     * @param obj
     * @param map
     * @throws Exception
     */
    public static void json2StrMap(org.json.JSONObject obj, StringMap map) throws Exception {
        // Null arguments return without adding anything.
        if (obj == null || map == null) return;
        @SuppressWarnings("rawtypes")
        Iterator keys = obj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // e.g. {"a":5,"b":null} puts a="5" and skips b, because optString turns numbers and
            // other values into text.
            if (obj.isNull(key)) continue;
            String value = obj.optString(key);
            map.put(key, value);
        }
    }
}
