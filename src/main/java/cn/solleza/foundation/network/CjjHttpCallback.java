package cn.solleza.foundation.network;

import cn.solleza.foundation.network.error.ErrorResponse;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Receives one request's outcome on the main thread. The answer's {@code data} is turned into
 * the type argument of the subclass (a String stays as it is).
 */
public abstract class CjjHttpCallback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void onResponse(T response) {
    }

    public void onError(Request request, Exception e, ErrorResponse error) {
    }

    @SuppressWarnings("unchecked")
    T parse(String data) {
        Type type = Object.class;
        // Walks up from the runtime class to the first parameterised superclass and takes its
        // first type argument. new CjjHttpCallback<User>(){} gives User.
        for (Class<?> c = getClass(); c != CjjHttpCallback.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
                break;
            }
        }
        // A raw subclass ends at Object, and gets the text back unchecked.
        if (type == String.class || type == Object.class) {
            return (T) data;
        }
        if (type == JSONObject.class) {
            try {
                return (T) new JSONObject(data);
            } catch (Exception e) {
                // Unchecked, so a caller's catch turns it into an error delivery.
                throw new IllegalStateException(e);
            }
        }
        // Other types are read with a fresh Gson.
        return new Gson().fromJson(data, type);
    }
}
