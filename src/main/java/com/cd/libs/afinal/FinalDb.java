package com.cd.libs.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cd.libs.afinal.annotation.sqlite.Id;
import com.cd.libs.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects in SQLite, one table per class (@Table's name, else the class name with '.'
 * as '_'), made on first use. Plain fields (String, boolean, int, long, float, double and their
 * boxes) are the columns, named after the field; other fields are not stored. The key is the @Id
 * field, else the field named id; an int key autoincrements and is left out on save when 0.
 * Where and order-by strings are used as given.
 */
public class FinalDb {
	private static final Map<String, FinalDb> daos = new HashMap<String, FinalDb>();
	private static final Set<Class<?>> PLAIN = new HashSet<Class<?>>(Arrays.<Class<?>>asList(String.class,
			boolean.class, Boolean.class, int.class, Integer.class, long.class, Long.class,
			float.class, Float.class, double.class, Double.class));
	private final Context context;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		this.context = context;
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	// 每个库名一个实例, 属于当前的 Application
	public static synchronized FinalDb create(Context context, String dbName) {
		Context app = context.getApplicationContext();
		FinalDb fd = daos.get(dbName);
		if (fd == null || fd.context != app) {
			fd = new FinalDb(app, dbName);
			daos.put(dbName, fd);
		}
		return fd;
	}

	public void save(Object entity) {
		Class<?> c = entity.getClass();
		Field key = key(c);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(c)) {
				Object v = f.get(entity);
				String n = f.getName();
				if (f.equals(key) && isInt(f) && (v == null || (Integer) v == 0)) {
					continue;
				}
				if (v instanceof Boolean) {
					values.put(n, (Boolean) v);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(n, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(n, ((Number) v).longValue());
				} else {
					values.put(n, (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(table(c), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return find(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return find(clazz, strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz), strWhere, null);
	}

	private <T> List<T> find(Class<T> c, String where, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(c), null, where, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				T t = c.getDeclaredConstructor().newInstance();
				for (Field f : columns(c)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == boolean.class || type == Boolean.class) {
						f.set(t, cursor.getInt(i) != 0);
					} else if (type == int.class || type == Integer.class) {
						f.set(t, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						f.set(t, cursor.getLong(i));
					} else if (type == float.class || type == Float.class) {
						f.set(t, cursor.getFloat(i));
					} else if (type == double.class || type == Double.class) {
						f.set(t, cursor.getDouble(i));
					} else {
						f.set(t, cursor.getString(i));
					}
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// 表名; 第一次用到时建表
	private String table(Class<?> c) {
		Table t = c.getAnnotation(Table.class);
		String name = t != null ? t.name() : c.getName().replace('.', '_');
		if (tables.add(c)) {
			Field key = key(c);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			for (Field f : columns(c)) {
				sql.append(f.getName());
				if (f.equals(key) && isInt(f)) {
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				}
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && PLAIN.contains(f.getType())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field key(Class<?> c) {
		Field id = null;
		for (Field f : columns(c)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (f.getName().equals("id")) {
				id = f;
			}
		}
		return id;
	}

	private static boolean isInt(Field f) {
		return f.getType() == int.class || f.getType() == Integer.class;
	}
}
