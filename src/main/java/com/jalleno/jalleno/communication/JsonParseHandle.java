/*
 * Maps a JSON reply onto instances of a given class by reflection: each public one-argument setter
 * whose derived key is present in the object is called with the value converted to the setter's
 * parameter type. parseCollectionObjectByJson unwraps a top-level "result" key holding one object
 * or an array of objects, while parseObjectByJson maps the whole text onto one instance; both hand
 * each object to parseSingleObjectByJson. Nested objects inside arrays are mapped by recursion
 * into the element type declared on the field. Errors are logged and the partly built result is
 * returned rather than thrown.
 */
package com.jalleno.jalleno.communication;

import android.util.Log;

import com.jalleno.jalleno.utils.SysUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHandle {
	/**
	 * For log
	 */
	private static final String TAG = "JsonParseHandle";
	/**
	 * @param clz
	 *            实体类
	 * @param resultJson
	 *            解析的json字符串
	 * @return Return the result.
	 */
	public static <T> List<T> parseCollectionObjectByJson(Class<T> clz,
			String resultJson) {
		List<T> resultObject = null;
		// A null text gives null, not an empty list; a result key holding neither an object nor an
		// array gives an empty list.
		if (resultJson == null) {
			resultObject = null;
		} else {

			T obj = null;
			try {
				// This instance is only used to test for String; a class without a public
				// no-argument constructor leaves obj null and goes on to the JSON path.
				obj = clz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			}

			// For String.class the raw text is returned unparsed as the only element, so a reply
			// of ok gives a one-element list holding ok.
			if (obj instanceof String) {

				List list = new ArrayList<T>();
				list.add(resultJson);
				return list;
			}
			resultObject = new ArrayList<T>();

			try {
				// 获取完整信息的json对象
				JSONObject resultJsonObject = new JSONObject(resultJson);

				if (resultJsonObject != null) {
					// 获得前后台约定的那个键值
					if (resultJsonObject.has("result")) {
						Object jsonElement = resultJsonObject.get("result");
						if (jsonElement instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) jsonElement;
							resultObject.add(parseSingleObjectByJson(clz,
									jsonObject));

						} else if (jsonElement instanceof JSONArray) {
							JSONArray array = (JSONArray) jsonElement;
							// Each element must be an object: a string or number makes
							// getJSONObject throw, and the catch below returns the list holding
							// only the earlier elements.
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array
										.getJSONObject(i);
								resultObject.add(parseSingleObjectByJson(clz,
										jsonObject));
							}
						}
					} else {
						// 解析单个
						resultObject.add(parseSingleObjectByJson(clz,
								resultJsonObject));
					}
				}
			} catch (JSONException e) {

				Log.d(TAG, e.getMessage());
			}

		}
		return resultObject;
	}

	/**
	 * 根据json来解析对象
	 * 
	 * @param clz
	 * @param jsonObject
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T> T parseSingleObjectByJson(Class<T> clz,
			JSONObject jsonObject) {
		T resultObject = null;
		try {
			resultObject = clz.newInstance();
			// getMethods lists public methods, inherited ones included, in no fixed order, so
			// setters run in an unspecified order.
			Method[] methods = clz.getMethods();
			for (int j = 0; j < methods.length; j++) {
				// 获取方法的名字
				String methodName = methods[j].getName();
				// 根据set方法名设置字段名
				if (methodName.startsWith("set")) {
					String fieldName = SysUtil.getFieldNameByMethod("set",
							methodName);
					// 如果包含key值才解析 否则跳过
					if (jsonObject.has(fieldName)) {
						Object jsonObj = jsonObject.get(fieldName);
						Class<?>[] parameters = methods[j].getParameterTypes();
						if (parameters.length == 1) {
							// The test asks whether the parameter type can hold a Set or List: a
							// Collection, Set or Object parameter gets a HashSet, a List parameter
							// an ArrayList, and a concrete type such as ArrayList matches neither.
							if (parameters[0].isAssignableFrom(Set.class)
									|| parameters[0].isAssignableFrom(List.class)) {
								Collection list = null;
								if (parameters[0].isAssignableFrom(Set.class)) {
									list = new HashSet();
								} else if (parameters[0]
										.isAssignableFrom(List.class)) {
									list = new ArrayList();
								}
								// A plain string value becomes a one-element collection. Numbers
								// and booleans inside an array are skipped, except in "domains",
								// whose ids all become Long.
								if (jsonObj instanceof String) {
									list.add(jsonObj.toString());
								} else if (jsonObj instanceof JSONArray) {
									JSONArray domainArray = (JSONArray) jsonObj;
									for (int i = 0; i < domainArray.length(); i++) {
										Object arr = domainArray.get(i);
										if (arr instanceof String || fieldName.equals("domains")) {
											list.add(fieldName.equals("domains")?Long.valueOf(domainArray.getLong(i)):domainArray.getString(i));

									
										} else if (arr instanceof JSONObject) {
											JSONObject childObject = (JSONObject) arr;

											// getDeclaredField looks only at clz itself; an
											// inherited field throws, and the final catch then
											// abandons all remaining setters.
											ParameterizedType cla = ((ParameterizedType) clz
													.getDeclaredField(fieldName)
													.getGenericType());

											// 获取集合内元素的类型
											Class innerParaClz = (Class) cla
													.getActualTypeArguments()[0];
											list.add(parseSingleObjectByJson(
													innerParaClz, childObject));
										}
									}
								}

								// A value that is neither a string nor an array still sets an
								// empty collection.
								methods[j].invoke(resultObject, list);
							} else if (parameters[0]
									.isAssignableFrom(String.class)) {
								// Any JSON value becomes its text here, so the number 5 becomes
								// "5".
								methods[j].invoke(resultObject,jsonObj.toString());
							}
							else if (parameters[0]
									.isAssignableFrom(Long.class)) {
								// Only boxed Long and Integer match; a primitive long or int
								// parameter passes none of these tests and keeps its default.
								methods[j].invoke(resultObject,
										jsonObject.getLong(fieldName));
							} else if (parameters[0]
									.isAssignableFrom(Integer.class)) {
								methods[j].invoke(resultObject,
										jsonObject.getInt(fieldName));
							}

						}

					}

				}
			}
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());

		} catch (InvocationTargetException e2) {
			// The wrapper and many runtime exceptions carry no message, and Log takes none that is null.
			Log.d(TAG, String.valueOf(e2.getMessage()));
		} catch (Exception e3) {
			Log.d(TAG, String.valueOf(e3.getMessage()));
		}
		// Null only when clz cannot be instantiated; otherwise the object holds whatever setters
		// ran before any failure.
		return resultObject;
	}

	public static <T> T parseObjectByJson(Class<T> clz, String resultJson) {
		T resultObject = null;

		try {
			// 获取完整信息的json对象
			JSONObject jsonObject = new JSONObject(resultJson);
			// No result unwrapping happens here, so a wrapped reply maps only its top-level keys.
			resultObject = parseSingleObjectByJson(clz, jsonObject);
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());
		}

		return resultObject;
	}
}
