/*
 * Copies matching keys of a JSON object into the fields that the runtime subclass itself declares,
 * using reflection and fastjson type conversion, so inherited and static fields are never touched.
 * A JSON null for a primitive field is skipped, since Field.set would reject it.
 */
package cn.priverex.sdk.domain.vo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口返回实体类的父类
 */
public class BaseVO {
	/**
	 * 按字段名（区分大小写）从接口返回的 JSON 设置子类声明的字段，值由 fastjson 转换为字段类型。
	 * 没有对应字段的键被忽略，JSON 中没有的字段保持原值。
	 * @param json 接口返回的 JSON
	 */
	public void setData(JSONObject json) {
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !json.containsKey(field.getName())) {
				continue;
			}
			Object value = json.getObject(field.getName(), field.getGenericType());
			if (value == null && field.getType().isPrimitive()) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(this, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
