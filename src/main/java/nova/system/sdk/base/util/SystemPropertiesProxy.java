/*
 * Reaches the hidden android.os.SystemProperties class by reflection, looking up its methods once
 * when the singleton is built. If that lookup fails, the error is swallowed and the fields stay
 * null. In that case get returns null rather than def, and set does nothing.
 */
package nova.system.sdk.base.util;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {
	private static final SystemPropertiesProxy SINGLETON = new SystemPropertiesProxy(null);

	private Method getString;
	private Method getBoolean;
	private Method setString;
	private Class<?> SystemProperties;

	private SystemPropertiesProxy(ClassLoader classLoader) {
		try {
			setClassLoader(classLoader);
		} catch (Exception ex) {
		}
	}

	public static SystemPropertiesProxy getInstance() {
		return SINGLETON;
	}

	private void setClassLoader(ClassLoader classLoader) throws ClassNotFoundException, SecurityException, NoSuchMethodException {

		ClassLoader cl = classLoader == null ? getClass().getClassLoader() : classLoader;
		SystemProperties = cl.loadClass("android.os.SystemProperties");
		getString = SystemProperties.getMethod("get", new Class[] { String.class, String.class });
		getBoolean = SystemProperties.getMethod("getBoolean", new Class[] { String.class, boolean.class });
		setString = SystemProperties.getMethod("set", new Class[] { String.class, String.class });
	}

	public String get(String key, String def) throws IllegalArgumentException {
		if (null == SystemProperties || null == getString) {
			return null;
		}

		String ret = null;
		
		try {
			// The target methods are static, so the Class object passed as the receiver is
			// ignored.
			ret = (String) getString.invoke(SystemProperties, key, def);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		} catch (Exception e) {
		}
		// A null or empty property value yields def.
		return (null == ret || ret.length() == 0 ? def : ret);
	}

	public void set(String key, String val) throws IllegalArgumentException {
		if (null == SystemProperties || null == setString) {
			return;
		}

		try {
			setString.invoke(SystemProperties, key, val);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
