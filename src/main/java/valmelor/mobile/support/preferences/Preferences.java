package valmelor.mobile.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import valmelor.mobile.support.preferences.annotation.CONFIG;
import valmelor.mobile.support.preferences.annotation.READ;
import valmelor.mobile.support.preferences.annotation.WRITE;

/**
 * 由接口注解生成SharedPreferences的读写：@CONFIG 指定文件，@READ 读取（参数为默认值），@WRITE 写入
 */
public class Preferences {
    private final Context context;

    private Preferences(Context context) {
        this.context = context;
    }

    /**
     * Each call opens the file once and returns a new proxy over it.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // The interface must carry @CONFIG; without it getAnnotation returns null and this line
        // throws NullPointerException.
        final SharedPreferences preferences = context.getSharedPreferences(service.getAnnotation(CONFIG.class).name(), Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                READ read = method.getAnnotation(READ.class);
                if (read != null) {
                    // The stored value is returned with whatever type it was saved as, and the
                    // first argument is the default when the key is absent; a type that differs
                    // from the method's return type fails in the caller.
                    Object value = preferences.getAll().get(read.value());
                    return value != null ? value : args[0];
                }
                WRITE write = method.getAnnotation(WRITE.class);
                if (write != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Only Boolean keeps its type; anything else is stored as String.valueOf, so a
                    // later read gets a String and a null becomes "null".
                    if (args[0] instanceof Boolean) {
                        editor.putBoolean(write.value(), (Boolean) args[0]);
                    } else {
                        editor.putString(write.value(), String.valueOf(args[0]));
                    }
                    editor.apply();
                    // apply() writes in the background; the method returns the written value
                    // unless it is declared void.
                    return method.getReturnType() == void.class ? null : args[0];
                }
                // Methods with neither annotation, such as those of Object, run on the handler
                // itself.
                return method.invoke(this, args);
            }
        });
    }

    /**
     * Holds only the context; build() creates the Preferences.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Preferences build() {
            return new Preferences(context);
        }
    }
}
